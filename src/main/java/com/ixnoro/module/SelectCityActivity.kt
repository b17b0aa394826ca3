/*
 * Lets the user pick a city, either from a server-supplied grid or from the device's current
 * location, then hands the choice back to the caller with setResult and finishes. initViews builds
 * the grid with a header that holds the located-city and relocate views, wires the clicks, starts
 * the permission and location-service checks, and fetches the city list. The location arrives
 * later as a LocationEvent on the main thread, which fills the header and stores lat and lon for a
 * later header click. Both result paths put city, latitude and longitude extras into the returned
 * Intent.
 */
package com.ixnoro.module

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixnoro.R
import com.ixnoro.adapter.home.SelectCityAdapter
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.home.City
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.event.LocationEvent
import com.ixnoro.ext.dp2px
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.GoSettingUtil
import com.ixnoro.utils.PermissionHelper
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.amap.MapLocationManager
import com.ixnoro.utils.picselector.GridSpacingItemDecoration
import com.ixnoro.widget.dialogfragment.DialogData
import com.ixnoro.widget.dialogfragment.PermissionDialogFragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 选择城市
 */
class SelectCityActivity : BaseActivity<IBasePresenter>() {

    /**
     * Header views, assigned in initRv after the header is inflated and null before then, so
     * initListener only attaches listeners if initRv has already run.
     */
    private var locationCityTv: TextView? = null
    private var locationTv: TextView? = null

    //纬度
    private var lat: Double = 0.0

    //经度
    private var lon: Double = 0.0

    override fun initInjector() {}

    /**
     * Opts in to EventBus registration, which loginEvent needs in order to receive LocationEvent.
     */
    override fun isRegistEventBus(): Boolean {
        return true
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_select_city
    }

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        findViewById<TextView>(R.id.tv_default_toolbar_title).text = "选择城市"
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setOnClickListener { finish() }
        // The order matters: initRv creates the header views that initListener attaches to, and
        // requestPermissions may start location while getSelectCity loads the list.
        initRv()
        initListener()
        requestPermissions()
        getSelectCity()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun loginEvent(event: LocationEvent) {
        // On success the header shows the city and offers relocation, and the coordinates are kept
        // for the header-click result.
        if (event.isSuccess) {
            val city = event.location?.city
            val latitude = event.location?.latitude
            val longitude = event.location?.longitude
            locationCityTv?.text = city
            locationTv?.text = "重新定位"
            lat = latitude!!
            lon = longitude!!
        } else {
            // Clearing the city text makes a later header click show the relocate toast instead of
            // returning a result.
            locationCityTv?.text = ""
            locationTv?.text = "定位错误，重新定位"
        }
    }

    private var headerView: View? = null

    @SuppressLint("InflateParams")
    private fun initRv() {
        val rv = findViewById<RecyclerView>(R.id.rv_selectCity)
        rv.run {
            // Adds 15dp of padding on the left, right and bottom, with none at the top.
            val dp2 = this.dp2px(15)
            setPadding(dp2, 0, dp2, dp2)
            layoutManager = GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false)
            addItemDecoration(
                GridSpacingItemDecoration(
                    4,
                    this.dp2px(
                        5
                    ), false
                )
            )
            adapter = cityAdapter
        }
        headerView = layoutInflater.inflate(R.layout.header_lselect_city, null)
        cityAdapter.addHeaderView(headerView!!)
        // These views are looked up inside the inflated header, not in the activity layout.
        locationCityTv = headerView!!.findViewById(R.id.location_city_tv)
        locationTv = headerView!!.findViewById(R.id.location_tv)
    }

    private fun initListener() {
        locationTv?.setOnClickListener {
            requestPermissions()
        }
        locationCityTv?.setOnClickListener {
            val cityName = locationCityTv?.text
            // The text is empty both before any location arrives and after a failed one.
            if (TextUtils.isEmpty(cityName)) {
                ToastUtils.showToast("定位失败，请尝试重新定位")
                return@setOnClickListener
            }
            val i = Intent()
            i.putExtra("city", cityName)
            // The name is only non-empty after a successful event, so lat and lon here come from
            // that same event and are sent as strings, for example "30.5".
            i.putExtra("latitude", lat.toString())
            i.putExtra("longitude", lon.toString())
            setResult(RESULT_OK, i)
            finish()
        }
        cityAdapter.setOnItemClickListener { _, _, position ->
            val item = cityAdapter.getItem(position)
            // A grid city with an empty name is rejected with the same toast as the header.
            if (TextUtils.isEmpty(item.cityName)) {
                ToastUtils.showToast("定位失败，请尝试重新定位")
                return@setOnItemClickListener
            }
            val i = Intent()
            i.putExtra("city", item.cityName)
            // The item's yp is returned as latitude and its xp as longitude.
            i.putExtra("latitude", item.yp)
            i.putExtra("longitude", item.xp)
            setResult(RESULT_OK, i)
            finish()
        }
    }

    /**
     * The request code used to open the system location settings screen, matched again in
     * onActivityResult.
     */
    companion object {
        //开启定位请求码
        const val REQUEST_CODE_LOCATION_SERVER = 880
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_LOCATION_SERVER -> {
                // The settings screen returns RESULT_CANCELED, so the service itself is checked
                // again: location restarts once it is on, else the header stays unchanged.
                if (GoSettingUtil.isLocServiceEnable(this)) {
                    MapLocationManager.getInstance().startLocation()
                }
            }
        }
    }

    override fun updateViews(isRefresh: Boolean) {}

    /**
     * 权限申请
     */
    private fun requestPermissions() {
        // Both fine and coarse location must already be granted to skip the explanation dialog.
        if (PermissionHelper.with(mActivity).checkPermission(
                Manifest.permission.ACCESS_FINE_LOCATION
            ) && PermissionHelper.with(mActivity)
                .checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
        ) {
            checkLocationSer()
        } else {
            // The explanation dialog comes first, and only its back block triggers the system
            // request; a denial does nothing, so the header keeps its current text.
            val fragment = PermissionDialogFragment(2)
            fragment.setBackBlock {
                fragment.dismiss()
                PermissionHelper.with(mActivity)
                    .setRationaleMessage("此功能需要定位权限才可以正常使用")
                    .setOnPermissionListener(object : PermissionHelper.OnPermissionListener {
                        override fun onPermissionGranted() {
                            checkLocationSer()
                        }

                        override fun onPermissionDenied() {}
                    })
                    .requestPermission(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    )
            }
            fragment.show(this, "PermissionDialogFragment")
        }
    }

    /**
     * 启动定位提示
     */
    private fun showLocationSer() {
        // Prompts the user to turn on location; confirming opens the system location settings for
        // a result.
        val data = DialogData().apply {
            message = "开启位置信息后，星云运动可更智能的给您推荐门店和课程"
            tag = "open_location"
        }
        showConfirmDialog(data) {
            //打开启动定位界面
            val locationIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            startActivityForResult(locationIntent, REQUEST_CODE_LOCATION_SERVER)
        }

    }

    /***
     * 检查定位服务
     */
    internal fun checkLocationSer() {
        // When the service is off the user is prompted; when it is on, location starts and its
        // result arrives later as a LocationEvent.
        if (!GoSettingUtil.isLocServiceEnable(this)) {
            showLocationSer()
        } else {
            MapLocationManager.getInstance().startLocation()
        }
    }

    /**
     * Created lazily, on first use in getSelectCity.
     */
    private val mApi: ICourseApi by lazy {
        RetrofitService.getAPIService(ICourseApi::class.java)
    }
    /**
     * First touched in initRv when it is set as the adapter; the same instance is reused by the
     * listeners and by getSelectCity.
     */
    private val cityAdapter: SelectCityAdapter by lazy {
        SelectCityAdapter()
    }

    @SuppressLint("CheckResult")
    private fun getSelectCity() {
        // The request runs on the io scheduler and delivers on the main thread, and bindToLife
        // ties the subscription to this activity's lifecycle.
        mApi.selectCityList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(this.bindToLife())
            .subscribe({ response: DataResponse<List<City>>? ->
                hideLoading()
                // A null response only hides the loading indicator.
                response ?: return@subscribe
                if (response.isSuccess) {
                    // Replaces the city items while the header view stays in place.
                    cityAdapter.setList(response.data)
                } else {
                    ToastUtils.showToast(response.messages)
                }
            }, { t: Throwable ->
                hideLoading()
                ToastUtils.showToast(t.message)
            })
    }
}
