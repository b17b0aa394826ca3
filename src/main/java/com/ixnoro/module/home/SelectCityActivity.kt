/*
 * Lets the user pick a city, either the one found by device location (shown in a list header) or
 * one from a server-provided grid, and returns it to the caller as the "city" extra with
 * RESULT_OK. Coordinates for the chosen city are written to SPUtils under "lat" and "lon" before
 * the activity finishes. Location results arrive asynchronously as LocationEvent objects on RxBus,
 * and they update the header and the lat/lon fields. A tap on the header's retry text runs a chain
 * that checks location permission and then the location service, and may open settings pages
 * before it restarts location.
 */
package com.ixnoro.module.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.framwork.base.IBasePresenter
import com.framwork.rxbus.RxBus
import com.framwork.utils.ToastUtils
import com.framwork.utils.helper.recyleview.RecyclerViewHelper
import com.ixnoro.R
import com.ixnoro.adapter.home.SelectCityAdapter
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.home.City
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.rxbus.event.LocationEvent
import com.ixnoro.utils.GoSettingUtil
import com.ixnoro.utils.LogAppUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.amap.MapLocationManager
import com.ixnoro.utils.picselector.GridSpacingItemDecoration
import com.ixnoro.widget.dialog.CommonDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_select_city.*

class SelectCityActivity : BaseActivity<IBasePresenter>() {

    val TAG: String = SelectCityActivity::class.java.simpleName

    companion object {
        /**
         * Sent with the system location-settings request in showLocationSer and matched in
         * onActivityResult to restart location.
         */
        const val REQUEST_CODE_LOCATION_SERVER = 880
    }

    private val mApi: ICourseApi by lazy { RetrofitService.getAPIService(ICourseApi::class.java) }
    private val adapter: SelectCityAdapter by lazy { SelectCityAdapter() }
    // The header and its two text views are only set once initRv runs, so initRv must run before
    // initListener, or the header click listeners attach to null and are silently skipped.
    private var headerView: View? = null
    private var locationCityTv: TextView? = null
    private var locationTv: TextView? = null
    // Stay 0.0 until a successful LocationEvent arrives, and are only written to SPUtils when the
    // located city is tapped.
    private var lat = 0.0
    private var lon = 0.0
    override fun initInjector() {
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_select_city
    }

    override fun initViews() {
        // 状态栏黑色字体
        StatusBarUtil.setLightMode(this)

        initToolBar(toolbar, true, "")
        title_tv.text = "选择城市"
        // Order matters: the grid and header are built first so that initListener can find the
        // header views.
        initRv()
        initListener()
        MapLocationManager.newInstance().startLocation()
        initBus()
    }

    override fun updateViews(isRefresh: Boolean) {
        // The list is loaded on each updateViews call, whatever the value of isRefresh.
        getSelectCity(isRefresh)
    }

    // Holds the RxBus subscription so that onDestroy can release it.
    private val compositeDisposable: CompositeDisposable by lazy { CompositeDisposable() }

    private fun initBus() {
        //定位
        val disposable = RxBus.getDefault().register(LocationEvent::class.java, Consumer {
            if (it is LocationEvent) {
                // Only the first, third, fifth and sixth components of LocationEvent are used
                // (success flag, city, latitude, longitude).
                val (isLocationSuccess, _, city, _, latitude, longitude) = it
                LogAppUtil.d(TAG, "city1=$city,latitude=$latitude,latitude=$longitude")
                if (isLocationSuccess) {
                    locationCityTv?.text = city
                    locationTv?.text = "重新定位"
                    lat = latitude
                    lon = longitude
                } else {
                    // Clearing the city text makes a tap on it show the empty-city toast instead
                    // of returning a stale city with old coordinates.
                    locationCityTv?.text = ""
                    locationTv?.text = "定位错误，重新定位"
                }

            } else {
                LogAppUtil.e(TAG, "location failed！")
                // Only ends this lambda. The subscription stays registered.
                return@Consumer
            }
        })

        compositeDisposable.add(disposable)
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable?.dispose()
    }

    private fun initRv() {
        val padding = resources.getDimension(R.dimen.dp_15)
        // Padding goes on the left, right and bottom only. The header sits flush with the top.
        rv.setPadding(padding.toInt(), 0, padding.toInt(), padding.toInt())
        RecyclerViewHelper.initRecyclerViewG(this, rv, adapter, 3)

        val spacingPx = resources.getDimension(R.dimen.dp_5)
        // This decoration is built with a span count of 4 and no outer edge spacing, while the
        // grid above has 3 columns.
        rv.addItemDecoration(GridSpacingItemDecoration(4, spacingPx.toInt(), false))

        headerView = layoutInflater.inflate(R.layout.header_lselect_city, null)
        adapter.addHeaderView(headerView!!)

        locationCityTv = headerView?.findViewById(R.id.location_city_tv)
        locationTv = headerView?.findViewById(R.id.location_tv)
    }

    private fun initListener() {
        //申请定位权限
        locationTv?.setOnClickListener {
            requestPermissions()
        }
        locationCityTv?.setOnClickListener {
            val city = locationCityTv?.text
            if (city.isNullOrEmpty()) {
                ToastUtils.showToast("城市为空，请重新定位")
                return@setOnClickListener
            }
            // The header city is returned with the last successful fix. For example, after a fix
            // at 31.2, 121.4, those two values are stored.
            SPUtils.put("lat", lat)
            SPUtils.put("lon", lon)
            val intent = Intent()
            intent.putExtra("city", city)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        adapter.setOnItemClickListener { _, _, position ->
            val select = adapter.getItem(position)

            if (select!!.cityName.isNullOrEmpty()) {
                ToastUtils.showToast("城市为空")
                return@setOnItemClickListener
            }
            // yp is stored as latitude and xp as longitude. If either is empty, nothing is written
            // and the previously stored coordinates stay in place.
            if (!select!!.yp.isNullOrEmpty() && !select!!.xp.isNullOrEmpty()) {
                SPUtils.put("lat", select!!.yp.toDouble())
                SPUtils.put("lon", select!!.xp.toDouble())
            }

            val intent = Intent()
            intent.putExtra("city", select.cityName)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //定位服务设置页面返回
        if (requestCode == REQUEST_CODE_LOCATION_SERVER && GoSettingUtil.isLocServiceEnable(this)) {
            MapLocationManager.newInstance().startLocation()
        }
    }

    //请求定位权限
    private fun requestPermissions() {
        var rxPermissions = RxPermissions(this)
        var havePermission1 = ActivityCompat.checkSelfPermission(this, permissions[0])
        var havePermission2 = ActivityCompat.checkSelfPermission(this, permissions[1])
        var havePermission3 = ActivityCompat.checkSelfPermission(this, permissions[2])
        LogAppUtil.d(TAG, "havePermission2=$havePermission2, havePermission3=$havePermission3")
        // Only the fine and coarse location entries decide this. The phone-state permission at
        // index 0 is checked but never gates anything.
        if (rxPermissions.isGranted(permissions[1]) && rxPermissions.isGranted(permissions[2])) {
            //已授权
            checkLocationSer()
        } else {
            // If the rationale answer is false after an earlier request, permissions go straight
            // to the settings dialog; otherwise the system request is shown. A denial also leads
            // to the settings dialog.
            rxPermissions.shouldShowRequestPermissionRationale(this, permissions[1], permissions[2])
                    .subscribe({
                        it?.let {
                            // The flag is set before the first system request. A later false
                            // rationale therefore means the user has declined without further
                            // prompts, so the settings dialog is shown instead of a request that
                            // would not appear.
                            if (!it && SPUtils.get("location_permission_asked", false) as Boolean) {
                                showLocationPer()
                            } else {
                                SPUtils.put("location_permission_asked", true)
                                rxPermissions.request(permissions[1], permissions[2])
                                        .compose(bindToLifecycle())
                                        .subscribe({
                                            LogAppUtil.d(TAG, "request permissions = $it")
                                            it?.let {
                                                if (it) {
                                                    checkLocationSer()
                                                } else {
                                                    showLocationPer()
                                                }
                                            }
                                        }, {
                                            // Even when the permission request fails, the service
                                            // check still runs, so location may be attempted
                                            // anyway.
                                            LogAppUtil.e(TAG, "throwable=" + it.message)
                                            checkLocationSer()
                                        })
                            }
                        }
                    }, {
                        // A failure here shows the error message and still falls through to the
                        // service check.
                        ToastUtils.showToast(it.message)
                        checkLocationSer()
                    })


        }
    }

    // Only the confirm button has an action: it opens the app's permission settings and dismisses
    // the dialog.
    fun showLocationPer() {
        val locaionDialog = CommonDialog(this, R.layout.common_dialog, intArrayOf(R.id.tv_Confirm, R.id.tv_cancel), "为了更智能的给您推荐门店和课程，嘿哈猫健身需要您的位置信息权限", false)
        locaionDialog.setOnCenterItemClickListener { dialog, v ->
            if (v.id == R.id.tv_Confirm) {
                GoSettingUtil.goPerSetting(this)
                locaionDialog.dismiss()
            }
        }
        locaionDialog.show()
    }
    //系统权限
    val permissions = arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)


    private fun showLocationSer() {
        val locaionDialog = CommonDialog(this, R.layout.common_dialog, intArrayOf(R.id.tv_Confirm, R.id.tv_cancel), "开启位置信息后，嘿哈猫健身可更智能的给您推荐门店和课程", false)
        locaionDialog.setOnCenterItemClickListener { dialog, v ->
            if (v.id == R.id.tv_Confirm) {
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                startActivityForResult(intent, REQUEST_CODE_LOCATION_SERVER)
            }
        }
        locaionDialog.show()
    }

    // Called once permission is held: it either asks the user to turn on the location service or
    // starts locating, and the result comes back through the RxBus subscription.
    fun checkLocationSer() {
        if (!GoSettingUtil.isLocServiceEnable(this)) {
            showLocationSer()
        } else {
            MapLocationManager.newInstance().startLocation()
        }
    }

    /**
     * 获取选择城市
     *
     */
    private fun getSelectCity(isRefresh: Boolean) {
        // The request runs on the IO scheduler and is delivered on the main thread. bindToLife
        // ties it to this activity's lifecycle.
        mApi.selectCityList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose<DataResponse<List<City>>>(bindToLife())
                .subscribe({ response ->
                    hideLoading()
                    // A null response only hides the loading state. The list and the error view
                    // are left untouched.
                    if (response == null) {
                        return@subscribe
                    }
                    if (response.isSuccess) {
                        //请求成功
                        adapter.setList(response.data)
                    } else {
                        // On a server-reported failure, the error view and the server's message
                        // are both shown.
                        showNetError()
                        ToastUtils.showToast(response.messages)
                    }
                }) { throwable ->
                    hideLoading()
                    showNetError()
                    // Network and parsing errors are turned into the app's own error type so that
                    // a readable message is shown.
                    ToastUtils.showToast(ErrorHandle.throwableTransform2BaseError(throwable).message)
                }
    }


}
