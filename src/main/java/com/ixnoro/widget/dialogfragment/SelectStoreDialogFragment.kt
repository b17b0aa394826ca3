/*
 * Shows a store picker dialog with a city header, a row of area chips for that city and a store
 * list. Tapping a selectable store passes it to the caller's callback and closes the dialog. Data
 * comes from a chain of requests: a city name gives an area id (areaIdByCity), which gives that
 * area's sub-areas (areasByAreaId), which gives the stores (shopsByAreaId). The store list then
 * gets distances and is sorted (flatMapStore). The chain starts from the saved TempData area, from
 * a city tapped in the city grid, or from a LocationEvent posted after location starts. The field
 * area holds the chosen area, and the field type holds which panel is showing; the fragment is
 * registered on EventBus from onCreate to onDestroy so it can receive the location result.
 */
package com.ixnoro.widget.dialogfragment

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.CoordinateConverter
import com.amap.api.location.DPoint
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.ixnoro.R
import com.ixnoro.adapter.AreaAdapter
import com.ixnoro.adapter.home.SelectCityAdapter
import com.ixnoro.adapter.home.SelectNearStoreAdapter
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.home.Area
import com.ixnoro.api.model.home.Store
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.event.LocationEvent
import com.ixnoro.ext.dp2px
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.presenter.impl.home.HomePresenter
import com.ixnoro.utils.Constant
import com.ixnoro.utils.DisplayUtils
import com.ixnoro.utils.GoSettingUtil
import com.ixnoro.utils.PermissionHelper
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.TempData
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.amap.MapLocationManager
import com.ixnoro.utils.picselector.GridSpacingItemDecoration
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Collections
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 选择门店弹窗
 */
class SelectStoreDialogFragment : BaseDialogFragment() {

    /**
     * Created on first use. Every request in this dialog goes through this single instance.
     */
    private val mCourseApi: ICourseApi by lazy { RetrofitService.createAPI(ICourseApi::class.java) }
    private val cityAdapter: SelectCityAdapter by lazy { SelectCityAdapter() }
    private val storeAdapter: SelectNearStoreAdapter by lazy { SelectNearStoreAdapter() }
    private val areaAdapter: AreaAdapter by lazy { AreaAdapter() }
    /**
     * Switched to 2 by a tap on the city header while type is 1. Set back to 1 by a second header
     * tap or by picking a city.
     */
    private var type = 1 // 1 默认 2 选择城市
    /**
     * Holds the area whose areaId and level are sent when stores are fetched. It starts from
     * TempData in loadData.
     */
    private var area: Area? = null
    /**
     * Called with the tapped store only when that store's flag is 0.
     */
    private var storeBlock: ((store: Store) -> Unit)? = null

    /**
     * Passing null still lets a store tap close the dialog, because the call site uses a safe
     * call.
     */
    fun setStoreCallback(block: ((store: Store) -> Unit)?) {
        storeBlock = block
    }

    override fun getLayoutRes() = R.layout.dialog_select_store

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here lets locationEvent receive LocationEvent posts. onDestroy removes the
        // registration.
        EventBus.getDefault().register(this)
    }

    override fun initView(view: View) {
        super.initView(view)
        view.findViewById<ImageView>(R.id.iv__select_store_close)?.setOnClickListener {
            dismiss()
        }
        // 门店数据列表
        view.findViewById<RecyclerView>(R.id.rv_select_store_store)?.run {
            layoutManager = LinearLayoutManager(mContext)
            adapter = storeAdapter
            // Shown while storeAdapter has no items, for example after an empty store response.
            storeAdapter.setEmptyView(R.layout.empty_no_data)
            // 条目点击
            storeAdapter.setOnItemClickListener { _, _, position ->
                storeAdapter.getItem(position).run {
                    // Only stores with flag 0 can be picked. Any other flag shows a toast and
                    // keeps the dialog open.
                    if (flag == 0) {
                        storeBlock?.invoke(this)
                        dismiss()
                    } else {
                        ToastUtils.showToast("已开通会员")
                    }
                }
            }
        }

        // 区域
        view.findViewById<RecyclerView>(R.id.rv_select_store_area)?.run {
            // A row that wraps, starts at the left and centres vertically, so the area chips flow
            // onto as many lines as they need.
            val manager = object : FlexboxLayoutManager(mContext) {}
            manager.flexDirection = FlexDirection.ROW
            manager.flexWrap = FlexWrap.WRAP
            manager.alignItems = AlignItems.CENTER
            manager.justifyContent = JustifyContent.FLEX_START
            layoutManager = manager
            adapter = areaAdapter
            // Marks only the tapped chip as selected and makes it the current area. It then
            // reloads stores for it with the last coordinates saved in TempData and the current
            // search text.
            areaAdapter.setOnItemClickListener { _, _, position ->
                areaAdapter.data.forEachIndexed { index, id ->
                    id.isSelected = position == index
                }
                areaAdapter.notifyDataSetChanged()
                areaAdapter.getItem(position).run {
                    area = this
                }
                val lat = TempData.getLatitude()
                val lng = TempData.getLongitude()
                shopsByAreaId(areaAdapter.getItem(position)!!.areaId.toString(), areaAdapter.getItem(position)!!.level.toString(), lat, lng)
            }
        }

        // 当前定位城市，没有时显示默认城市
        val location = TempData.getCurrentLocation()
        // If location or its city is null, toString gives the text "null", so the check below
        // treats "null" the same as empty and shows the fixed default city.
        val city = location?.city.toString()
        if (city.isEmpty() || "null" == city) {
            view.findViewById<TextView>(R.id.tv_select_store_city)?.text = "长沙市"
        } else {
            view.findViewById<TextView>(R.id.tv_select_store_city)?.text = city
        }
        //点击切换 列表显示
        view.findViewById<LinearLayout>(R.id.ll_select_store_city)?.setOnClickListener {
            // The city grid and the area and store lists are never visible together. The arrow
            // icon turns 180 degrees while the grid is open.
            if (type == 1) {
                type = 2
                view.findViewById<LinearLayout>(R.id.select_store_city_layout)?.visibility = View.VISIBLE
                view.findViewById<RecyclerView>(R.id.rv_select_store_area)?.visibility = View.GONE
                view.findViewById<RecyclerView>(R.id.rv_select_store_store)?.visibility = View.GONE
                view.findViewById<ImageView>(R.id.iv_select_store_city)?.run {
                    animate().rotation(180f).setDuration(300).start()
                }
                // The grid is also filled by the call below at startup. This fetches it again only
                // when that earlier result left it empty.
                if (cityAdapter.data == null || cityAdapter.data.isEmpty()) {
                    getSelectCity()
                }
            } else {
                type = 1
                view.findViewById<LinearLayout>(R.id.select_store_city_layout)?.visibility = View.GONE
                view.findViewById<RecyclerView>(R.id.rv_select_store_area)?.visibility = View.VISIBLE
                view.findViewById<RecyclerView>(R.id.rv_select_store_store)?.visibility = View.VISIBLE
                view.findViewById<ImageView>(R.id.iv_select_store_city)?.run {
                    animate().rotation(0f).setDuration(300).start()
                }
            }
        }

        //城市列表
        view.findViewById<RecyclerView>(R.id.rv_select_store_city)?.run {
            setPadding(dp2px(15), 0, dp2px(15), dp2px(15))
            // Shows three cities per row.
            layoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
            addItemDecoration(GridSpacingItemDecoration(4, dp2px(5), false))
            adapter = cityAdapter
            cityAdapter.setOnItemClickListener { _, _, position ->
                val city = cityAdapter.getItem(position)
                view.findViewById<TextView>(R.id.tv_select_store_city)?.text = city.cityName
                type = 1
                view.findViewById<LinearLayout>(R.id.select_store_city_layout)?.visibility = View.GONE
                view.findViewById<RecyclerView>(R.id.rv_select_store_area)?.visibility = View.VISIBLE
                view.findViewById<RecyclerView>(R.id.rv_select_store_store)?.visibility = View.VISIBLE
                view.findViewById<ImageView>(R.id.iv_select_store_city)?.run {
                    animate().rotation(0f).setDuration(300).start()
                }
                // Picking a city restarts the whole chain for that city name: area id, then
                // sub-areas, then stores.
                areaIdByCity(city.cityName)
            }
        }
        // Loads the city grid at once, even though it stays hidden until the header is tapped.
        getSelectCity()

        view.findViewById<TextView>(R.id.tv_select_store_search)?.setOnClickListener {
            // area is only set by loadData, an area tap, or an areasByAreaId success. Tapping
            // search before any of those does nothing.
            val current = area ?: return@setOnClickListener
            (mActivity as BaseActivity<*>).showLoadingDialog()
            val lat = TempData.getLatitude()
            val lng = TempData.getLongitude()
            shopsByAreaId(current.areaId.toString(), current.level.toString(), lat, lng)
        }
        // Typing only shows or hides the clear icon. The text is read as the keyword the next time
        // shopsByAreaId runs, for example on a search tap or an area tap.
        view.findViewById<EditText>(R.id.et_select_store_search)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) = Unit
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (p0!!.isNotEmpty()) {
                    view.findViewById<ImageView>(R.id.iv_select_store_search_cancel)?.visibility = View.VISIBLE
                } else {
                    view.findViewById<ImageView>(R.id.iv_select_store_search_cancel)?.visibility = View.GONE
                }
            }
        })
        // 清空搜索内容
        view.findViewById<ImageView>(R.id.iv_select_store_search_cancel)?.setOnClickListener {
            // Clearing the text does not reload stores. The unfiltered list appears only on the
            // next fetch.
            view.findViewById<EditText>(R.id.et_select_store_search)?.setText("")
            view.findViewById<ImageView>(R.id.iv_select_store_search_cancel)?.visibility = View.GONE
        }
        // Runs after every listener is set, because its results fill adapters and views wired
        // above.
        loadData()
    }

    /**
     * 选择城市
     */
    private fun getSelectCity() {
        // Fetched on the io scheduler and delivered on the main thread. The result is composed
        // with the host activity's bindToLife transformer.
        val observable = mCourseApi.selectCityList().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        observable.compose((mActivity as BaseActivity<*>).bindToLife()).subscribe({
            // A null response is ignored. A response that is not a success shows its messages
            // text.
            if (it == null) return@subscribe
            if (it.isSuccess) {
                cityAdapter.setList(it.data)
            } else {
                ToastUtils.showToast(it.messages)
            }
        }, {
            ToastUtils.showToast(it.message)
        })
    }

    /**
     * Uses the area field, or the saved TempData area if the field is null, to load areas
     * directly. With neither, it falls back to finding the device location.
     */
    private fun loadData() {
        if (area == null) {
            area = TempData.getArea()
        }
        if (area == null) {
            // Both fine and coarse location permissions must be granted to skip the permission
            // dialog.
            if (PermissionHelper.with(this).checkPermission(Manifest.permission.ACCESS_FINE_LOCATION) &&
                    PermissionHelper.with(this).checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                checkLocationSer()
            } else {
                PermissionDialogFragment(2).apply {
                    // Closing the permission dialog goes on to check the location service whether
                    // or not permission was granted.
                    setBackBlock {
                        dismiss()
                        checkLocationSer()
                    }
                    show(mActivity, "PermissionDialogFragment")
                }
            }
        } else {
            (mActivity as BaseActivity<*>).showLoadingDialog()
            // Shows the loading dialog and fetches the sub-areas of the current area. The result
            // then leads to the store fetch.
            areasByAreaId(area?.areaId.toString())
        }
    }

    /**
     * 检查位置服务状态
     */
    internal fun checkLocationSer() {
        // When the location service is on, location starts and the result comes back later as a
        // LocationEvent, handled in locationEvent.
        if (GoSettingUtil.isLocServiceEnable(mContext)) {
            MapLocationManager.getInstance().startLocation()
        } else {
            // When the service is off, the confirm dialog sends the user to the system location
            // settings. The return from there is handled in onActivityResult.
            val data = DialogData()
            data.message = "此功能需要开启位置服务，是否去设置？"
            showConfirmDialog(data, {
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                // This request code is what marks this settings screen's result in
                // onActivityResult.
                startActivityForResult(intent, Constant.RequestCode.REQUEST_CODE_LOCATION_SERVER)
            })
        }
    }

    //获取区域数据
    private fun areasByAreaId(areaId: String) {
        // Sub-areas arrive on the main thread. Every path that does not reach shopsByAreaId hides
        // the loading dialog itself.
        val observable = mCourseApi.areasByAreaId(areaId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        observable.compose((mActivity as BaseActivity<*>).bindToLife()).subscribe({
            if (it == null) return@subscribe
            if (it.isSuccess) {
                // The first returned area becomes the current area and is marked selected. This
                // must run before shopsByAreaId below, which reads area. An empty data list hides
                // the loading dialog and stops here.
                if ((it.data as MutableList<Area>).isEmpty()) {
                    (mActivity as BaseActivity<*>).hideLoadingDialog()
                    return@subscribe
                }
                area = (it.data as MutableList<Area>)[0]
                (it.data as MutableList<Area>)[0].isSelected = true
                // The list is set after the first item is flagged, so the first chip shows as
                // selected when it is drawn.
                areaAdapter.setList(it.data)
                val lat = TempData.getLatitude()
                val lng = TempData.getLongitude()
                // Keeps the loading dialog open. shopsByAreaId hides it when the stores arrive.
                shopsByAreaId(area!!.areaId.toString(), area!!.level.toString(), lat, lng)
            } else {
                (mActivity as BaseActivity<*>).hideLoadingDialog()
                ToastUtils.showToast(it.messages)
            }
        }, {
            (mActivity as BaseActivity<*>).hideLoadingDialog()
            ErrorHandle.throwableTransform2BaseError(it)
            ToastUtils.showToast(it.message)
        })
    }

    //门店数据
    private fun shopsByAreaId(areaId: String, level: String, lat: Double, lng: Double) {
        // The current search box text is sent as the keyword, so any store fetch is filtered by
        // whatever is typed at that moment.
        val key = view?.findViewById<EditText>(R.id.et_select_store_search)?.text.toString()
        // The saved user id is sent with each store request.
        val observable = mCourseApi.shopsByAreaId(areaId, level, key, SPUtils.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        // flatMap comes after observeOn(mainThread), so the distance calculation and sorting in
        // flatMapStore run on the main thread.
        observable.compose((mActivity as BaseActivity<*>).bindToLife())
                .flatMap(flatMapStore(lat, lng))
                .subscribe({
                    (mActivity as BaseActivity<*>).hideLoadingDialog()
                    // The loading dialog is hidden before the null check, so it closes even when
                    // the response is null.
                    if (it == null) return@subscribe
                    if (it.isSuccess) {
                        // flag 不为 0 的门店排在前面
                        val listBean = ArrayList<Store>()
                        val flagBean = ArrayList<Store>()
                        for (bean in it.data) {
                            if (bean.flag == 0) {
                                flagBean.add(bean)
                            } else {
                                listBean.add(bean)
                            }
                        }
                        // Example: after the distance sort, flags [0, 2, 0, 1] give the order [2,
                        // 1, 0, 0]. Each group keeps its order from the distance sort.
                        listBean.addAll(flagBean)
                        storeAdapter.setList(listBean)
                    } else {
                        ToastUtils.showToast(it.messages)
                    }
                }, {
                    (mActivity as BaseActivity<*>).hideLoadingDialog()
                    ErrorHandle.throwableTransform2BaseError(it)
                    ToastUtils.showToast(it.message)
                })
    }

    // 计算每个门店到当前位置的距离并排序
    private fun flatMapStore(lat: Double, lng: Double): Function<DataResponse<List<Store>>, Observable<DataResponse<List<Store>>>> {
        // A null or empty data list passes through unchanged. Otherwise each store's distance
        // field is set to the straight-line distance from (lat, lng), written as text.
        return Function {
            if (!it.data.isNullOrEmpty()) {
                Observable.just(it)
                val start = DPoint(lat, lng)
                var yPostion = "0.0"
                var xPostion = "0.0"
                for (s in it.data) {
                    if (!s.x_postion.isNullOrEmpty()) xPostion = s.x_postion.toString()
                    if (!s.y_postion.isNullOrEmpty()) yPostion = s.y_postion.toString()
                    try {
                        // The store's y_postion is used as latitude and x_postion as longitude. If
                        // a value cannot be parsed, the exception is caught and that store keeps
                        // its previous distance.
                        s.distance = CoordinateConverter.calculateLineDistance(start, DPoint(yPostion.toDouble(), xPostion.toDouble())).toString()
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                }
                // Sorts the list in place with the comparator from HomePresenter after all
                // distances are set.
                Collections.sort(it.data, HomePresenter.AccComparatorDDDown())
                it.data = it.data
            }
            Observable.just(it)
        }
    }

    /**
     * The dialog height is 80 percent of the real screen height, rounded down.
     */
    override fun getHeight() = (DisplayUtils.realHeight() * 0.8).toInt()

    override fun onDestroy() {
        super.onDestroy()
        // Checks the registration first so unregister runs only when this instance is registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is ignored. Location starts only if the service is actually on once the
        // settings screen returns.
        if (requestCode == Constant.RequestCode.REQUEST_CODE_LOCATION_SERVER && GoSettingUtil.isLocServiceEnable(mContext)) {
            MapLocationManager.getInstance().startLocation()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun locationEvent(event: LocationEvent) {
        // On success, the located city is shown in the header and the area chain starts for it. On
        // failure, a toast shows the location error code and info.
        if (event.isSuccess) {
            val city = event.location?.city.toString()
            view?.findViewById<TextView>(R.id.tv_select_store_city)?.text = city
            areaIdByCity(city)
        } else {
            ToastUtils.showToast("定位失败" + event.location?.errorCode + ":" + event.location?.errorInfo)
        }
    }

    //根据城市名称获取id
    private fun areaIdByCity(city: String) {
        (mActivity as BaseActivity<*>).showLoadingDialog()
        // Shows the loading dialog for the whole chain. A later failure step or the final store
        // response hides it.
        val observable = mCourseApi.areaIdByCity(city).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        observable.compose((mActivity as BaseActivity<*>).bindToLife()).subscribe({
            // A response that is not a success hides the loading dialog shown above and shows its
            // message. On success the area is also
            // saved to TempData, so the next open of this dialog skips locating.
            if (it.isSuccess) {
                // Saving the area here lets the next opening of this dialog skip location and
                // start from loadData's TempData branch.
                TempData.setArea(it.data as Area)
                areasByAreaId(it.data?.areaId.toString())
            } else {
                (mActivity as BaseActivity<*>).hideLoadingDialog()
                ToastUtils.showToast(it.messages)
            }
        }, {
            // Lookup errors are converted, hide the loading dialog and give a toast.
            (mActivity as BaseActivity<*>).hideLoadingDialog()
            ErrorHandle.throwableTransform2BaseError(it)
            ToastUtils.showToast(it.message)
        })
    }
}
