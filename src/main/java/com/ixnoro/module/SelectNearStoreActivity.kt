/*
 * Lets the user pick a store from the areas of a city, then either returns it to the caller or
 * opens a coach list or card info screen, depending on the launch style. The starting area comes
 * from the "entity" extra, else TempData.area, else a location fix resolved to an area by city
 * name. The presenter's areasByAreaId callback fills the area chips and triggers shopsByAreaId,
 * whose callback reorders and shows the stores. Picking a city in the grid resolves it to an area
 * and restarts the same chain. Location permission and service state are kept in isOpenLocation
 * and two one-shot settings flags, re-checked 1.5 s after each onResume and copied onto every
 * shown store.
 */
package com.ixnoro.module

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.ixnoro.R
import com.ixnoro.adapter.AreaAdapter
import com.ixnoro.adapter.home.SelectCityAdapter
import com.ixnoro.adapter.home.SelectNearStoreAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.home.Area
import com.ixnoro.api.model.home.City
import com.ixnoro.api.model.home.Store
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.event.HomeStoreEvent
import com.ixnoro.event.LocationEvent
import com.ixnoro.event.StoreStartLocationEvent
import com.ixnoro.ext.dp2px
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.view.home.ISelectStoreView
import com.ixnoro.presenter.home.ISelectStorePresenter
import com.ixnoro.presenter.impl.home.SelectStorePresenter
import com.ixnoro.utils.Constant
import com.ixnoro.utils.GoSettingUtil
import com.ixnoro.utils.HHCCommonShareManager
import com.ixnoro.utils.PermissionHelper
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.TempData
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.amap.MapLocationManager
import com.ixnoro.utils.picselector.GridSpacingItemDecoration
import com.ixnoro.widget.dialogfragment.PermissionDialogFragment
import com.lihang.ShadowLayout
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @Description : 选择门店页面
 */
class SelectNearStoreActivity : BaseActivity<ISelectStorePresenter>(), ISelectStoreView {

    override fun attachLayoutRes(): Int = R.layout.activity_select_near_store

    /**
     * Created on first use; called directly for the city list and city-to-area lookups, while area
     * and store lists go through the presenter.
     */
    private val mApi: ICourseApi by lazy { RetrofitService.create(ICourseApi::class.java) }

    override fun isRegistEventBus(): Boolean = true


    /**
     * Area whose stores are listed; replaced whenever a city name or location fix is resolved to
     * an area.
     */
    private var area: Area? = null
    /**
     * Read from the "type" extra, default 0; decides what a store click does, and any value other
     * than 0, 1 or 2 makes clicks do nothing.
     */
    private var mStyle = 0    //0: 选择门店 1：私教列表  2:卡信息
    /**
     * Area chip the user tapped; reset to null each time a new area list arrives, so search then
     * falls back to area.
     */
    private var checkedArea: Area? = null
    /**
     * Assigned at the end of initViews; the store click handlers that read it run only after the
     * user taps a store, by which time it is set.
     */
    private lateinit var mRouter:String

    private val cityAdapter by lazy { SelectCityAdapter() }
    private val storeAdapter by lazy { SelectNearStoreAdapter() }
    private val areaAdapter by lazy { AreaAdapter() }

    /**
     * Flipped by the city header and set back to 1 when a city is picked from the grid.
     */
    private var type: Int = 1   //1:显示区域和门店列表 2：显示城市选择
    /**
     * Store passed in the "store" extra; pinned to the top of the loaded store list.
     */
    private var mStore: Store? = null

    /**
     * Bound to this activity at construction; used only by showOpenPermissionLocationDialog.
     */
    private val mPermissionHelper = PermissionHelper.with(this)
    /**
     * Copied onto every Store before the list is shown, and again by checkLocationSer when
     * location is unavailable.
     */
    private var isOpenLocation = false //是否已开启定位
    /**
     * Set before leaving for the app details page or after a grant; checkLocationPermission
     * consumes it once and re-runs checkLocationSer.
     */
    private var isSettingOpen = false //是否跳转设置页面
    /**
     * Debounce for the location card: clicks are ignored for 2000 ms after one is handled.
     */
    private var isCanClick = true
    /**
     * Set before opening system location settings; checkLocationPermission consumes it once on the
     * next resume.
     */
    private var isSettingSystemOpen = false //是否跳转系统位置设置页面
    /**
     * Last list handed to the store adapter, kept so checkLocationSer can update isOpenLocation on
     * the visible items.
     */
    private var storeListAll: List<Store> = emptyList<Store>()
    private var isFirstLocation = true //是否第一次定位

    companion object {
        /**
         * Every launch overload starts this screen for a result with request code 101 and puts the
         * area under "entity"; only style 0 returns a "store" result.
         */
        fun launch(activity: Activity, area: Area?) {
            val intent = Intent(activity, SelectNearStoreActivity::class.java)
            intent.putExtra("entity", area)
            activity.startActivityForResult(intent, 101)
        }

        fun launch(fragment: Fragment, area: Area?) {
            val intent = Intent(fragment.activity, SelectNearStoreActivity::class.java)
            intent.putExtra("entity", area)
            fragment.startActivityForResult(intent, 101)
        }

        /**
         * Passes a style and router but no store, so no store is pinned first.
         */
        fun launch(
            activity: Activity,
            area: Area?,
            style: Int,
            router: String
        ) {
            val intent = Intent(activity, SelectNearStoreActivity::class.java)
            intent.putExtra("entity", area)
            intent.putExtra("type", style)
            intent.putExtra("router", router)
            activity.startActivityForResult(intent, 101)
        }

        /**
         * Also passes the current store, which getShopsByAreaIdSuccess moves to the top of the
         * list.
         */
        fun launch(
            fragment: Fragment,
            area: Area?,
            style: Int,
            store: Store?,
            router: String
        ) {
            val intent = Intent(fragment.activity, SelectNearStoreActivity::class.java)
            intent.putExtra("entity", area)
            intent.putExtra("type", style)
            intent.putExtra("store", store)
            intent.putExtra("router", router)
            fragment.startActivityForResult(intent, 101)
        }
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    override fun initInjector() {
        mPresenter = SelectStorePresenter(this)
        // Either extra may be absent; loadData fills a missing area from TempData.area or from
        // location.
        area = intent.getParcelableExtra("entity")
        mStore = intent.getParcelableExtra("store")
        if (intent.hasExtra("type")) {
            mStyle = intent.getIntExtra("type", 0)
        }
    }

    /**
     * Wires the store list, area chips, city switcher, search box and location card, then starts
     * the city list and store loading; mRouter is assigned last.
     */
    override fun initViews() {
        //状态栏深色字体
        StatusBarUtil.setLightMode(this)
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_default_toolbar_title).setText("选择门店")

        findViewById<RecyclerView>(R.id.rv_selectStore_store).apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = storeAdapter
            storeAdapter.setEmptyView(R.layout.empty_no_data)
            // Style 0 returns the store through setResult and HomeStoreEvent and finishes; styles
            // 1 and 2 log an analytics event, set isChoseStore, post HomeStoreEvent and open the
            // next screen while this one stays open.
            storeAdapter.setOnItemClickListener { adapter, view, position ->

                if (mStyle == 0) {  //选择门店
                    val store: Store = storeAdapter.getItem(position)
                    val intent = Intent()
                    intent.putExtra("store", store)
                    // setResult must come before finish so the caller's result for request 101
                    // carries the chosen store.
                    setResult(Activity.RESULT_OK, intent)
                    HomeStoreEvent(store).post()
                    finish()

                } else if (mStyle == 1) { //私教列表
                    //友盟
                    val store: Store = storeAdapter.getItem(position)
                    val map = SPUtils.getUMClickMap()
                    MobclickAgent.onEventObject(mContext, "shop_list_to_coach", map)
                    HHCCommonShareManager.getInstance().isChoseStore = true
                    HomeStoreEvent(store).post()
                    val intent = Intent(this@SelectNearStoreActivity, PersonalCoachListActivity::class.java)
                    // Coach list gets shopId as is with int type 1; the card branch below sends
                    // shopId as a string and type "jointcardList".
                    intent.putExtra("shopId", store.shopId)
                    intent.putExtra("type", 1)
                    intent.putExtra("router", mRouter)
                    startActivity(intent)
                }else if (mStyle == 2){
                    //友盟
                    val store: Store = storeAdapter.getItem(position)
                    val map = SPUtils.getUMClickMap()
                    MobclickAgent.onEventObject(mContext, "shop_list_to_card", map)
                    HHCCommonShareManager.getInstance().isChoseStore = true
                    HomeStoreEvent(store).post()
                    val intent = Intent(mContext, CardInfoActivity::class.java)
                    intent.putExtra("shopId", store.shopId.toString())
                    intent.putExtra("type", "jointcardList")
                    intent.putExtra("router", mRouter)
                    mContext.startActivity(intent)
                }
            }
        }

        findViewById<RecyclerView>(R.id.rv_selectStore_area).apply {
            // Area chips flow left to right and wrap into new rows, centered vertically within
            // each row.
            val flexboxLayoutManager = object : FlexboxLayoutManager(mContext) {}
            flexboxLayoutManager.flexDirection = FlexDirection.ROW
            flexboxLayoutManager.flexWrap = FlexWrap.WRAP
            flexboxLayoutManager.alignItems = AlignItems.CENTER
            flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
            layoutManager = flexboxLayoutManager
            adapter = areaAdapter
            // Single selection: only the tapped area is marked, it becomes checkedArea, and stores
            // are reloaded for it with the current search text.
            areaAdapter.setOnItemClickListener { _, view, position ->
                areaAdapter.data.forEachIndexed { index, area ->
                    area.isSelected = position == index
                }
                checkedArea = areaAdapter.getItem(position)
                areaAdapter.notifyDataSetChanged()
                showLoadingDialog(false)

                val area: Area = areaAdapter.getItem(position)
                getStoreList(area)

            }
        }
        // A null city becomes the string "null" through toString, hence the check below; either
        // case falls back to a fixed default city name.
        val city = TempData.currentLocation?.city.toString()
        if (city.isNotEmpty() && "null" != city) {
            findViewById<TextView>(R.id.tv_select_city).text = city
        } else {
            findViewById<TextView>(R.id.tv_select_city).text = "长沙市"
        }

        // Toggles between the area/store view and the city grid, rotating the arrow 180° while the
        // grid is open; the city list is fetched again only if it is still empty.
        findViewById<LinearLayout>(R.id.ll_select_city).setOnClickListener {
            if (type == 1) {
                type = 2
                findViewById<LinearLayout>(R.id.select_city_layout).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.rv_selectStore_area).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rv_selectStore_store).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_select_city).animate().rotation(180f).setDuration(300).start()
                if (cityAdapter.data == null || cityAdapter.data.isNullOrEmpty()){
                    getSelectCity()
                }
            } else {
                type = 1
                findViewById<LinearLayout>(R.id.select_city_layout).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rv_selectStore_area).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.rv_selectStore_store).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_select_city).animate().rotation(0f).setDuration(300).start()
            }
        }
        //城市列表
        findViewById<RecyclerView>(R.id.rv_select_city).apply {
            // 15 dp padding on the sides and bottom of a 3-column vertical grid.
            val padding = dp2px(15)
            this.setPadding(padding, 0, padding, padding)
            layoutManager = GridLayoutManager(this.context, 3, GridLayoutManager.VERTICAL, false)
            addItemDecoration(GridSpacingItemDecoration(4, dp2px(5), false))
            this.adapter = cityAdapter
            // Picking a city updates the label, closes the grid and resolves the city name to an
            // area, which then reloads areas and stores.
            cityAdapter.setOnItemClickListener { adapter, view, position ->
                val city: City = cityAdapter.getItem(position)
                this@SelectNearStoreActivity.findViewById<TextView>(R.id.tv_select_city).text = city.cityName
                type = 1
                this@SelectNearStoreActivity.findViewById<LinearLayout>(R.id.select_city_layout).visibility = View.GONE
                this@SelectNearStoreActivity.findViewById<RecyclerView>(R.id.rv_selectStore_area).visibility = View.VISIBLE
                this@SelectNearStoreActivity.findViewById<RecyclerView>(R.id.rv_selectStore_store).visibility = View.VISIBLE
                this@SelectNearStoreActivity.findViewById<ImageView>(R.id.iv_select_city).animate().rotation(0f).setDuration(300).start()
                getAreaIdByCity(city.cityName)
            }
        }
        // Fetched eagerly at startup, so the grid usually has data the first time it opens.
        getSelectCity()  //获取城市列表

        findViewById<TextView>(R.id.tv_store_search).setOnClickListener {
            val key = findViewById<EditText>(R.id.et_store_search).text.toString()
            // Searches within the tapped chip, else the current area; does nothing when both are
            // null. getStoreList reads the search text itself.
            val searchArea = checkedArea ?: area ?: return@setOnClickListener
            showLoadingDialog(false);
            getStoreList(searchArea)
        }
        //输入框输入监听
        findViewById<EditText>(R.id.et_store_search).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Shows the clear icon while the field holds at least one character.
                if (s?.length!! >=  1) {
                    findViewById<ImageView>(R.id.iv_store_search_cancel).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.iv_store_search_cancel).visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        })
        //清空输入框
        findViewById<ImageView>(R.id.iv_store_search_cancel).setOnClickListener {
            findViewById<EditText>(R.id.et_store_search).setText("")
            findViewById<ImageView>(R.id.iv_store_search_cancel).visibility = View.GONE
        }

        // Initial location state: with permission and service on, the card is hidden; otherwise it
        // is shown and a prompt is offered, each kind at most once while the shared manager's
        // shown flag stays set.
        if (HHCCommonShareManager.getInstance().havePermissionAndLocationService(this)) {//开启定位
            isOpenLocation = true
            findViewById<ShadowLayout>(R.id.location_cv).visibility = View.GONE
        } else {//未开启定位
            findViewById<ShadowLayout>(R.id.location_cv).visibility = View.VISIBLE
            isOpenLocation = false
            // Service on means permission is what is missing, so the permission dialog is used;
            // service off gets the system location dialog.
            if (GoSettingUtil.isLocServiceEnable(mContext)) {
                if (!HHCCommonShareManager.getInstance().isShowLocation) { //判断是否有提示过权限
                    HHCCommonShareManager.getInstance().isShowLocation = true
                    showOpenLocationDialog()
                }
            } else {
                if (!HHCCommonShareManager.getInstance().isAutoShowSysLocation) { //判断是否有提示过权限
                    HHCCommonShareManager.getInstance().isAutoShowSysLocation = true
                    showOpenSystemLocationDialog()
                }
            }
        }
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_selectNearStore).run {
            //设置刷新时动画的颜色
            setColorSchemeResources(R.color.colorPrimary)
            // Pull-to-refresh re-runs loadData, which reuses area once it is set.
            setOnRefreshListener {
                loadData()
            }
        }

        loadData()

        // Opens the system-service dialog when location service is off, otherwise the permission
        // dialog, then blocks further clicks for 2 s.
        findViewById<ShadowLayout>(R.id.location_cv)?.setOnClickListener {
            if (isCanClick) {
                if (!GoSettingUtil.isLocServiceEnable(mContext)) {
                    showOpenSystemLocationDialog()
                } else {
                    showOpenLocationDialog()
                }
                isCanClick = false
                Handler().postDelayed(Runnable {
                    isCanClick = true
                }, 2000)

            }
        }

        // For example, a router extra "X" gives "X门店列表"; without the extra only the suffix is
        // used.
        mRouter = "门店列表"
        if (intent.hasExtra("router")) {
            mRouter = intent.getStringExtra("router") + "门店列表"
        }
    }

    /**
     * On confirm, two or more recorded denials send the user to the app details page; fewer
     * trigger a runtime permission request.
     */
    private fun showOpenLocationDialog() {
        val dialog = PermissionDialogFragment(2)
        dialog.setBackBlock { //根据拒绝次数跳转应用设置或申请权限
            val level = HHCCommonShareManager.getDeniedLocationPermission()
            if (level >= 2){
                openAppInfoPage(mContext)
            }else{
                showOpenPermissionLocationDialog()
            }
        }
        dialog.show(this, "PermissionDialogFragment")
    }

    /**
     * Requests fine and coarse location together; a denial is recorded so later prompts can switch
     * to the app details page.
     */
    private fun showOpenPermissionLocationDialog() {
        mPermissionHelper
            .setOnPermissionListener(object : PermissionHelper.OnPermissionListener {
                // Permission alone is not enough. If the system location service is off, the
                // location settings screen is opened with REQUEST_CODE_LOCATION_SERVER and the card stays
                // visible.
                override fun onPermissionGranted() {
                    if (!GoSettingUtil.isLocServiceEnable(mContext)) {
                        findViewById<ShadowLayout>(R.id.location_cv)?.visibility = View.VISIBLE
                        //位置服务未开启
                        val locationIntent =
                            Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                        startActivityForResult(locationIntent, Constant.RequestCode.REQUEST_CODE_LOCATION_SERVER)
                    } else {//已获得位置信息权限
                        // Set so the next onResume re-runs checkLocationSer and refreshes the card
                        // and store flags.
                        isSettingOpen = true
                        findViewById<ShadowLayout>(R.id.location_cv)?.visibility = View.GONE
                        MapLocationManager.getInstance().startLocation()
                    }

                }

                override fun onPermissionDenied() {
                    HHCCommonShareManager.setDeniedLocationPermission()
                }
            })
            .requestPermission(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
    }

    /**
     * Flags the trip to system settings before leaving, so checkLocationPermission re-evaluates on
     * return.
     */
    private fun showOpenSystemLocationDialog() {
        val dialog = PermissionDialogFragment(7)
        dialog.setBackBlock { //跳转系统位置设置
            isSettingSystemOpen = true
            HHCCommonShareManager.openLocationSettings(mContext)
        }
        dialog.show(this, "PermissionDialogFragment")
    }


    /**
     * 打开 APP 的详情设置
     */
    private fun openAppInfoPage(context: Context) {
        // Opens this package's details screen; FLAG_ACTIVITY_NEW_TASK is set because it is started
        // through a Context. A failed start shows a toast instead.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.parse("package:" + context.packageName)
        intent.data = uri
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        try {
            // Flag set before starting, so returning from settings triggers a recheck in onResume.
            isSettingOpen = true
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(context, "无法打开应用信息", Toast.LENGTH_SHORT).show()
        }

    }

    @Suppress("DEPRECATION")
    private fun getSelectCity() {//获取城市列表
        // Runs on the io scheduler and delivers on the main thread; success replaces the city grid
        // data, an unsuccessful response or error shows a toast.
        mApi.selectCityList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ response ->
                hideLoading()
                if (response == null) return@subscribe
                if (response.isSuccess()) {
                    cityAdapter.setList(response.data)
                } else {
                    ToastUtils.showToast(response.getMessages())
                }
            }, { e ->
                hideLoading()
                ToastUtils.showToast(e.message)
            })
    }


    /**
     * Resolves the area: intent extra, then TempData.area. If still null, either starts location
     * (permissions held), whose LocationEvent later supplies the area, or asks for permission
     * first. With an area, shows loading and asks the presenter for that area's list.
     */
    private fun loadData() {
        if (area == null){
            area = TempData.area
        }
        if (area == null) {
            if (PermissionHelper.with(mActivity).checkPermission(Manifest.permission.ACCESS_FINE_LOCATION) && PermissionHelper.with(mActivity).checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                //有定位权限
                checkLocationSer()
            } else {
                val dialog = PermissionDialogFragment(2)
                dialog.setBackBlock {
                    // Same threshold as showOpenLocationDialog: two or more denials go to the app
                    // details page.
                    if (HHCCommonShareManager.getDeniedLocationPermission() >= 2) {
                        openAppInfoPage(mContext)
                    } else {
                        // Only fine location is requested here; both outcomes call
                        // checkLocationSer, so the card and hint text are updated either way.
                        mActivity.requestPermissions(Manifest.permission.ACCESS_FINE_LOCATION) {
                            denied {
                                HHCCommonShareManager.setDeniedLocationPermission()
                                checkLocationSer()
                            }
                            granted {
                                checkLocationSer()
                            }
                        }
                    }
                }
                dialog.show(this, "PermissionDialogFragment")

            }

        } else {
            showLoadingDialog()
            mPresenter.areasByAreaId(area?.areaId.toString())
        }
    }

    /**
     * 网络获取城市id
     */
    private fun getAreaIdByCity(cityName: String?) {
        // On success the resolved area replaces area and loadData runs again, now taking its
        // non-null branch.
        mApi.areaIdByCity(cityName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ response ->
                if (response == null) return@subscribe
                if (response.isSuccess()) {
                    area = response.data
                    loadData()
                } else {
                    ToastUtils.showToast(response.getMessages())
                }
            }, { e -> ToastUtils.showToast(ErrorHandle.throwableTransform2BaseError(e).message) })

    }

    /**
     * With permission and service on, starts location, hides the card and posts
     * StoreStartLocationEvent. Otherwise shows the card with a hint that tells missing permission
     * (service on) apart from service off, and clears isOpenLocation on the stores already shown.
     */
    private fun checkLocationSer() {
        if (HHCCommonShareManager.getInstance().havePermissionAndLocationService(this)) {
            //开启位置服务切有权限
            isOpenLocation = true
            MapLocationManager.getInstance().startLocation()
            findViewById<ShadowLayout>(R.id.location_cv).visibility = View.GONE
            StoreStartLocationEvent().post()

        } else {//没有权限
            isOpenLocation = false
            findViewById<ShadowLayout>(R.id.location_cv).visibility = View.VISIBLE
            if (GoSettingUtil.isLocServiceEnable(mContext)) {
                findViewById<TextView>(R.id.open_location_hint_tv).text =
                    "定位未开启，将无法获取离你最近的门店"
            } else {
                findViewById<TextView>(R.id.open_location_hint_tv).text =
                    "未开启位置信息"
            }
            for (areas in storeListAll.iterator()) {
                areas.isOpenLocation = isOpenLocation;
            }
            storeAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Marks the chip whose areaId matches the current area; expects area to be set, since it is
     * dereferenced with !!.
     */
    override fun getAreasByAreaIdSuccess(list: MutableList<Area>) {
        //修改选中状态
        for (item in list) {
            if (area!!.areaId == item.areaId) {
                item.isSelected = true
            }
        }
        // Cleared so a later search uses the freshly loaded area, not a chip from a previous list.
        checkedArea = null
        areaAdapter.setList(list)
        getStoreList(area)
    }

    /**
     * Expects a non-null area; sends its id and level, the cached coordinates and the current
     * search text to the presenter.
     */
    private fun getStoreList(area: Area?) {
        val latitude = TempData.getLatitude()
        val longitude = TempData.getLongitude()
        val key = findViewById<EditText>(R.id.et_store_search).text.toString()

        mPresenter.shopsByAreaId(area!!.areaId.toString(), area.level.toString(),
            latitude, longitude,key)
    }

    /**
     * Stops both refresh indicators and shows the message; the store list keeps its previous
     * contents.
     */
    override fun getAreasByAreaIdFailure(msg: String?) {

        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_selectNearStore).isRefreshing = false;
        ToastUtils.showToast(msg)
        finishRefresh();
        hideLoading()
    }

    override fun getShopsByAreaIdSuccess(list: MutableList<Store>) {
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_selectNearStore).isRefreshing = false;
        finishRefresh();
        hideLoading()
        hideLoadingDialog()

        // Stores with flag 0 go after all others, with order kept inside each group. Example:
        // flags [0, 1, null, 0] for A, B, C, D gives B, C, A, D.
        var list2= mutableListOf<Store>()
        var list3= mutableListOf<Store>()
        for (shop in list.iterator()) {
            if (shop.flag ==null ||  shop.flag !=0){
                list3.add(shop)
            }else{
                list2.add(shop)
            }
        }
        list3.addAll(list2)

        //已选中门店排在第一个
        var lauchCardInfoActivity = HHCCommonShareManager.getInstance().isLauchCardInfoActivity(this)
        if (mStore != null && !lauchCardInfoActivity){
            // Finds the first store whose shopId equals mStore's and moves it to index 0; nothing
            // moves if it is absent or already first. Example: a match at index 2 of [B, C, A, D]
            // gives [A, B, C, D].
            var index = -1
            for ( (i ,shop) in list3.iterator().withIndex()) {
                if (mStore?.shopId == shop.shopId){
                    index = i
                    break
                }
            }
            if (index != -1 && index != 0){
                val temp = list3.removeAt(index)
                list3.add(0,temp)
            }
        }

        // Each store carries the current location state before it reaches the adapter.
        for (areas in list3.iterator()) {
            areas.isOpenLocation = isOpenLocation;
        }
        storeListAll = list3
        storeAdapter.setList(list3)
    }

    /**
     * Same cleanup as the area failure; also hides the loading dialog that the chip and search
     * taps open.
     */
    override fun getShopsByAreaIdFailure(msg: String?) {
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_selectNearStore).isRefreshing = false
        ToastUtils.showToast(msg)
        hideLoadingDialog()
        finishRefresh();
        hideLoading()
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun locationEvent(event: LocationEvent) {
        // A successful fix sets the city label, resolves it to an area, stores it in both area and
        // TempData.area, and requests that area's list; the loading dialog is then hidden by the
        // presenter callbacks.
        if (event.isSuccess) {//定位成功
            isOpenLocation = true
            showLoadingDialog()
            val city = event.location?.city.toString()
            findViewById<TextView>(R.id.tv_select_city).text = city
            mApi.areaIdByCity(city)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({ response ->
                    if (response.isSuccess()) {

                        area = response.data
                        TempData.area = response.data

                        mPresenter.areasByAreaId(response.data?.areaId.toString())
                    } else {
                        hideLoadingDialog()
                        ToastUtils.showToast(response.getMessages())
                    }
                }, { e ->
                    hideLoadingDialog()
                    ToastUtils.showToast(ErrorHandle.throwableTransform2BaseError(e).message)
                })

        } else {
            // On failure only a toast with the error code and info is shown; the card and list
            // stay as they are.
            ToastUtils.showToast("定位失败" + event.location?.errorCode + ":" + event.location?.errorInfo.toString())
        }
    }

    /**
     * Consumes each flag at most once per return: after the app details page re-runs
     * checkLocationSer; after system location settings, starts location if all is on, else shows
     * the card and asks for permission.
     */
    fun checkLocationPermission() {
        if (isSettingOpen) {
            isSettingOpen = false
            checkLocationSer()

        }
        if (isSettingSystemOpen) {
            isSettingSystemOpen = false
            if (HHCCommonShareManager.getInstance().havePermissionAndLocationService(mContext)) {//开启位置服务切有权限
                findViewById<ShadowLayout>(R.id.location_cv)?.visibility = View.GONE
                MapLocationManager.getInstance().startLocation()
            } else {
                findViewById<ShadowLayout>(R.id.location_cv)?.visibility = View.VISIBLE
                showOpenPermissionLocationDialog()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Waits 1500 ms on the main looper before checking; every resume posts its own check.
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            checkLocationPermission()
        }, 1500)
    }
}
