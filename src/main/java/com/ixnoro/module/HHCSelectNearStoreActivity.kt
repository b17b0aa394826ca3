/*
 * Lets the user choose a store by area, where the area comes from the launch intent, a cached
 * area, a picked city or a location fix. The chain is: areaIdByCity sets area, then loadData asks
 * the presenter for sub-areas, then getAreasByAreaIdSuccess requests the stores.
 * getShopsByAreaIdSuccess sorts the stores into storeListAll, and the load-more helper then shows
 * them ten at a time through loadMoreData. Location permission and service state live in
 * isOpenLocation and two one-shot flags. The flags are set before the user is sent to settings and
 * consumed by checkLocationPermission shortly after each resume. Picking a store ends the screen
 * in one of three ways, chosen by mStyle.
 */
package com.ixnoro.module

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.ixnoro.R
import com.ixnoro.adapter.AreaAdapter
import com.ixnoro.adapter.home.HHCSelectNearStoreAdapter
import com.ixnoro.adapter.home.SelectCityAdapter
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.LatLng
import com.ixnoro.api.model.home.Area
import com.ixnoro.api.model.home.Store
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.event.HomeStoreEvent
import com.ixnoro.event.LocationEvent
import com.ixnoro.event.StoreStartLocationEvent
import com.ixnoro.ext.dp2px
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.view.home.ISelectStoreView
import com.ixnoro.presenter.home.ISelectStorePresenter
import com.ixnoro.presenter.impl.home.SelectStorePresenter
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.Constant
import com.ixnoro.utils.DisplayUtils
import com.ixnoro.utils.GoSettingUtil
import com.ixnoro.utils.HHCCommonShareManager
import com.ixnoro.utils.PermissionHelper
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.TempData
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.amap.MapLocationManager
import com.ixnoro.utils.helper.QuickAdapterLoadMoreHelper
import com.ixnoro.utils.picselector.GridSpacingItemDecoration
import com.ixnoro.widget.dialogfragment.DialogData
import com.ixnoro.widget.dialogfragment.MapNavigationDialogFragment
import com.ixnoro.widget.dialogfragment.PermissionDialogFragment
import com.ixnoro.widget.dialogfragment.WebDialogData
import com.ixnoro.widget.dialogfragment.WebViewDialogFragment
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.hhc_activity_select_near_store.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HHCSelectNearStoreActivity : BaseActivity<ISelectStorePresenter>(), ISelectStoreView {

    private var mStyle: Int = 0 //0,返回选中门店；1,回到MainActivity；2,发送HomeStoreEvent

    /**
     * Reads the launch extras before the views exist. area and mStore may stay null. mStyle keeps
     * 0 unless a "type" extra is present. The router extra, when given, is prefixed to the fixed
     * suffix rather than replacing it.
     */
    override fun initInjector() {
        mPresenter = SelectStorePresenter(this)
        area = intent.getParcelableExtra("entity")
        mStore = intent.getParcelableExtra("store")
        if(intent.hasExtra("type")){
            mStyle=intent.getIntExtra("type", 0)
        }
        mRouter = "门店列表(新)"
        if(intent!!.hasExtra("router")){
            mRouter = intent!!.getStringExtra("router") + "门店列表(新)"
        }
    }

    override fun attachLayoutRes() =R.layout.hhc_activity_select_near_store

    /**
     * Created on first use. It serves the city list and city-to-area lookups that bypass the
     * presenter.
     */
    private val mApi by lazy { RetrofitService.create(ICourseApi::class.java) }
    /**
     * The area whose stores are shown. It is replaced whenever a city is picked or a location fix
     * resolves to an area, and every areasByAreaId call is made only after it is set.
     */
    private var area: Area? = null
    private val areaAdapter by lazy { AreaAdapter() }
    /**
     * The sub-area chip the user tapped. It is cleared when a new area list arrives, so a search
     * then falls back to area.
     */
    private var checkedArea: Area? = null

    private val cityAdapter by lazy { SelectCityAdapter() }
    private val storeAdapter by lazy { HHCSelectNearStoreAdapter() }
    private var isOpenLocation = false//  用于判断当前 是否开启定位
    private var isSettingOpen = false
    private var isSettingSystemOpen = false
    private var mRouter: String? = null
    private var mStore: Store? = null

    /**
     * Pages through storeListAll locally, with no network request per page.
     */
    private val loadMoreHelper by lazy { QuickAdapterLoadMoreHelper<Store>(storeAdapter) }
    /**
     * The full sorted store list from the last successful fetch. mStoreList holds the prefix of it
     * already handed to the adapter, and its size is the next page's start index.
     */
    private var storeListAll = mutableListOf<Store>()
    private var mStoreList = mutableListOf<Store>()

    override fun isRegistEventBus() = true

    companion object {
        /**
         * Opens the screen for a result with request code 101, passing the area and the finishing
         * style.
         */
        fun launch(activity: Activity, area: Area?, style: Int) {
            val intent = Intent(activity, HHCSelectNearStoreActivity::class.java)
            intent.putExtra("entity", area)
            intent.putExtra("type", style)
            activity.startActivityForResult(intent, 101)
        }

        /**
         * This overload sends no "type" extra, so mStyle stays 0 and a chosen store is returned
         * through setResult. The passed store is later moved to the top of the list.
         */
        fun launch(fragment: Fragment, area: Area?, store: Store?) {
            val intent = Intent(fragment.activity, HHCSelectNearStoreActivity::class.java)
            intent.putExtra("entity", area)
            intent.putExtra("store", store)
            fragment.startActivityForResult(intent, 101)
        }
    }

    override fun updateViews(isRefresh: Boolean) {

    }

    /**
     * 1 means the area and store lists are visible. 2 means the city picker panel is open instead.
     * The city toggle and a city pick switch between them.
     */
    private var type = 1
    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_default_toolbar_title).text = "选择门店"

        rv_selectStore_store.layoutManager = LinearLayoutManager(mContext)
        rv_selectStore_store.adapter = storeAdapter
        storeAdapter.setEmptyView(R.layout.empty_no_data)
        storeAdapter.addChildClickViewIds(R.id.tv_shop_item_buycard,R.id.tv_shop_item_coach)
        // Both child buttons set isChoseStore and post HomeStoreEvent for the tapped store before
        // opening the next screen. The card screen receives shopId as a String, while the coach
        // screen receives it unconverted, with an Int type of 1.
        storeAdapter.setOnItemChildClickListener { adapter, view, position ->
            val shopListItemModel = storeAdapter.getItem(position)
            when(view.id){
                R.id.tv_shop_item_buycard -> {
                    val map = SPUtils.getUMClickMap()
                    MobclickAgent.onEventObject(mContext, "shop_list_to_card", map)

                    HHCCommonShareManager.getInstance().isChoseStore = true
                    HomeStoreEvent(shopListItemModel).post()
                    val shopId = shopListItemModel.shopId.toString()
                    val intent = Intent(mContext, CardInfoActivity::class.java)
                    intent.putExtra("shopId", shopId)
                    intent.putExtra("type", "jointcardList")
                    intent.putExtra("router", this.mRouter)
                    mContext!!.startActivity(intent)
                }
                R.id.tv_shop_item_coach -> {
                    val map = SPUtils.getUMClickMap()
                    MobclickAgent.onEventObject(mContext, "shop_list_to_coach", map)

                    HHCCommonShareManager.getInstance().isChoseStore = true
                    HomeStoreEvent(shopListItemModel).post()
                    val intent = Intent(this, PersonalCoachListActivity::class.java)
                    intent.putExtra("shopId", shopListItemModel.shopId)
                    intent.putExtra("type", 1)
                    intent.putExtra("router", this.mRouter)
                    startActivity(intent)
                }
            }
        }

        // Wraps area chips into rows from the start edge. Vertical scrolling is turned off for
        // this list, so the chips stay in their rows rather than scrolling on their own.
        rv_selectStore_area.layoutManager = object : FlexboxLayoutManager(mContext) {
            override fun canScrollVertically() = false
        }.apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
            alignItems = AlignItems.CENTER
            justifyContent = JustifyContent.FLEX_START
        }
        rv_selectStore_area.adapter = areaAdapter
        // Keeps exactly one chip selected by rewriting every item's flag, then fetches stores for
        // the tapped area with the current search text.
        areaAdapter.setOnItemClickListener { _, _, position ->
            areaAdapter.data.forEachIndexed { index, entity ->
                entity.isSelected = (position == index)
            }
            checkedArea = areaAdapter.getItem(position)
            areaAdapter.notifyDataSetChanged()
            showLoadingDialog(false)
            getStoreList(areaAdapter.getItem(position))
        }

        // toString on a null city yields the text "null", so that case is checked alongside empty
        // before falling back to a fixed default city name.
        val city = TempData.getCurrentLocation()?.city.toString()
        if (city.isEmpty() || "null" == city) {
            tv_select_city.text = "长沙市"
        }else{
            tv_select_city.text = city
        }

        // Toggles the city panel and rotates the arrow to match. The city list is fetched again
        // only if the earlier fetch left the adapter empty.
        ll_select_city.setOnClickListener {
            if (type == 1){
                type = 2
                select_city_layout.visibility = View.VISIBLE
                rv_selectStore_area.visibility = View.GONE
                rv_selectStore_store.visibility = View.GONE
                iv_select_city.animate().rotation(180f).setDuration(300).start()

                val list = cityAdapter.data
                if (list.isNullOrEmpty()){
                    getSelectCity()
                }
            }else {
                type = 1
                select_city_layout.visibility = View.GONE
                rv_selectStore_area.visibility = View.VISIBLE
                rv_selectStore_store.visibility = View.VISIBLE
                iv_select_city.animate().rotation(0f).setDuration(300).start()
            }
        }


        // Three-column grid with 15dp padding on left, right and bottom, and no top padding.
        rv_select_city.apply {
            dp2px(15).run {
                setPadding(this,0,this,this)
            }
            layoutManager = GridLayoutManager(context,3,GridLayoutManager.VERTICAL,false)
            addItemDecoration(GridSpacingItemDecoration(4,dp2px(5),false))
            adapter = cityAdapter
        }
        // Closes the panel the same way as the toggle, then resolves the city name to an area.
        // That area's sub-areas and stores load through getAreaIdByCity and loadData.
        cityAdapter.setOnItemClickListener { adapter, view, position ->
            val checkedCity = cityAdapter.getItem(position)
            tv_select_city.text = checkedCity.cityName
            type = 1
            select_city_layout.visibility = View.GONE
            rv_selectStore_area.visibility = View.VISIBLE
            rv_selectStore_store.visibility = View.VISIBLE
            iv_select_city.animate().rotation(0f).setDuration(300).start()
            getAreaIdByCity(checkedCity.cityName)
        }

        getSelectCity()

        // Searches within the checked chip, or else the main area. It does nothing if neither is
        // set. getStoreList reads the search text itself.
        tv_store_search.setOnClickListener {
            val keyWork = et_store_search.text.toString()
            val searchArea = checkedArea ?: area ?: return@setOnClickListener
            showLoadingDialog(false)
            getStoreList(searchArea)
        }

        et_store_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Shows the clear button only while the field holds at least one character.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (p0!!.length >= 1) {
                    iv_store_search_cancel.visibility = View.VISIBLE
                } else {
                    iv_store_search_cancel.visibility = View.GONE
                }
            }
        })

        iv_store_search_cancel.setOnClickListener {
            et_store_search.setText("")
            iv_store_search_cancel.visibility = View.GONE
        }


        // Opens the store's detail page in a web dialog sized to 80% of the real screen height.
        storeAdapter.onDetailClick = {
            val map = SPUtils.getUMClickMap()
            MobclickAgent.onEventObject(mContext, "click_store_detail", map)

            val fragment = WebViewDialogFragment()
            val webDialogData = WebDialogData()
            webDialogData.setUrl(Constant.AppUrl.getShopDetailUrl(it.shopId.toString()))
            fragment.setDialogData(webDialogData)
            fragment.setHeight((DisplayUtils.realHeight() * 0.8).toInt())
            fragment.show(mActivity!!, "shop_detail")
        }

        // The mStyle value picks the exit. For 1, MainActivity is brought forward with CLEAR_TOP
        // and the store event is posted. For 2, the choice is flagged and the event is posted.
        // Otherwise the store is returned as the activity result.
        storeAdapter.onChoseClick = {
            if (mStyle==1) {
                val intent = Intent(this, MainActivity::class.java)
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                HomeStoreEvent(it).post()
                finish()
            }else if (mStyle==2) {
                HHCCommonShareManager.getInstance().isChoseStore = true
                HomeStoreEvent(it).post()
                finish()
            }else{
                val intent = Intent()
                intent.putExtra("store", it)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

        // The origin is the cached user position. The store point takes y_postion as latitude and
        // x_postion as longitude.
        storeAdapter.onAddressClick = {
            val lengPoint = LatLng(TempData.getLatitude(), TempData.getLongitude())
            val storePoint = LatLng(it.y_postion?.toDouble(), it.x_postion?.toDouble())
            val addressDialogFragment = MapNavigationDialogFragment(lengPoint, "", storePoint, it.shopName.toString())
            addressDialogFragment.show(mActivity!!)
        }

        // Phones are offered only when the store has a non-null number.
        storeAdapter.onPhoneClick = { shopListItemModel ->
            val tel = shopListItemModel.shopPhone
            tel?.apply {
                showContactUsDialog(this)
            }
        }

        // Sets the initial location banner. When permission or service is missing, each kind of
        // prompt is shown automatically only while its shared flag is unset. The flag is set
        // before showing, so the automatic prompt is not repeated while it stays set.
        if (HHCCommonShareManager.getInstance().havePermissionAndLocationService(this)) {//有定位权限且开启定位功能
            location_cv.visibility = View.GONE
            isOpenLocation = true
        } else {//没有定位权限或未开启定位
            location_cv.visibility = View.VISIBLE
            isOpenLocation = false

            if (GoSettingUtil.isLocServiceEnable(mContext)) {//定位开启
                if (!HHCCommonShareManager.getInstance().isShowLocation) {
                    HHCCommonShareManager.getInstance().isShowLocation = true
                    showOpenLocationDialog()
                }
            } else {//定位未开启
                if (!HHCCommonShareManager.getInstance().isAutoShowSysLocation) {
                    HHCCommonShareManager.getInstance().isAutoShowSysLocation = true
                    showOpenSystemLocationDialog()
                }
            }

        }

        //刷新
        swipe_refresh_selectNearStore.setColorSchemeResources(R.color.colorPrimary)
        // Pull-to-refresh reruns the whole area-then-stores chain for the current area.
        swipe_refresh_selectNearStore.setOnRefreshListener {
            loadData()
        }
        loadData()

        // Connects the helper's page requests to the local slicing in loadMoreData.
        initLoadMoreHelper()

        // Sends the user to the system location prompt if the service is off, otherwise to the
        // permission prompt. Taps are ignored for 2 seconds afterwards through isCanClick.
        location_cv?.setOnClickListener {
            if (isCanClick) {
                if (!GoSettingUtil.isLocServiceEnable(mContext)) {//定位未开启
                    showOpenSystemLocationDialog()
                } else {
                    isSettingOpen = true
                    showOpenLocationDialog()
                }
                isCanClick=false
                Handler().postDelayed({
                    isCanClick=true
                }, 2000)
            }
        }

    }


    /**
     * Debounce flag for the location banner. It is cleared on a tap and restored by a delayed post
     * 2000 ms later.
     */
    private var isCanClick: Boolean = true

    /**
     * When the dialog's back block runs, this dialog is dismissed before the runtime permission
     * request starts.
     */
    private fun showOpenLocationDialog() {
        val fragment = PermissionDialogFragment(2)
        fragment.setBackBlock {
            fragment.dismiss()
            showOpenPermissionLocationDialog()
        }
        fragment.show(this, "PermissionDialogFragment")
    }

    /**
     * Built when the activity is constructed. It carries a single listener, which
     * showOpenPermissionLocationDialog replaces on each call.
     */
    private val mPermissionHelper: PermissionHelper = PermissionHelper.with(this)

    /**
     * 打开位置信息授权
     */
    fun showOpenPermissionLocationDialog() {
        // Requests fine and coarse location together. If they are granted while the system service
        // is off, the location settings screen opens for a result. If the service is on, the
        // banner is hidden and a fix is started, and its outcome arrives as LocationEvent.
        mPermissionHelper.setOnPermissionListener(object : PermissionHelper.OnPermissionListener {
            override fun onPermissionGranted() {
                if (!GoSettingUtil.isLocServiceEnable(mContext)) {//定位未开启
                    location_cv?.visibility = View.VISIBLE
                    val i = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivityForResult(i, Constant.RequestCode.REQUEST_CODE_LOCATION_SERVER)

                } else {
                    isSettingOpen = true//打开systemSetting 标志
                    location_cv?.visibility = View.GONE
                    MapLocationManager.getInstance().startLocation()
                }
            }

            override fun onPermissionDenied() {
                // A denial is only recorded in the shared manager. The banner stays as it was.
                HHCCommonShareManager.setDeniedLocationPermission()
            }
        }).requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    @SuppressLint("CheckResult")
    private fun showOpenSystemLocationDialog() {
        val fragment = PermissionDialogFragment(7)
        // Sets isSettingSystemOpen before leaving for the settings screen, so
        // checkLocationPermission rechecks the state after the user returns.
        fragment.setBackBlock {
            isSettingSystemOpen = true//打开systemSetting 标志
            HHCCommonShareManager.openLocationSettings(mContext)
        }
        fragment.show(this, "PermissionDialogFragment")
    }

    /**
     * Opens this app's system details page. NEW_TASK allows starting it from a non-Activity
     * context. isSettingOpen is raised so the return triggers checkLocationSer. Any failure to
     * start it is caught and shown as a toast.
     */
    fun openAppInfoPage(context: Context) {
        try {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.parse("package:" + context.packageName)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            isSettingOpen = true//打开应用设置 标志
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(context, "无法打开应用信息", Toast.LENGTH_SHORT).show()
        }
    }

    //联系 客服
    private fun showContactUsDialog(phone: String) {
        // The phone number is dialled only after the user confirms the dialog.
        val dialogData = DialogData()
        dialogData.message = "是否联系客服\n$phone"
        dialogData.tag = "contact_kefu"
        showConfirmDialog(dialogData, {
            CommonUtils.callPhone(phone, mContext)
        })
    }


    /**
     * Fills the city grid. Both outcomes hide the loading view. A null response is ignored, and a
     * failed response shows its server message.
     */
    private fun getSelectCity(){
        mApi.selectCityList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                hideLoading()
                it?.apply {
                    if (it.isSuccess()){
                        cityAdapter.setList(it.data)
                    }else{
                        ToastUtils.showToast(it.messages)
                    }
                }
            },{
                hideLoading()
                ToastUtils.showToast(it.message)
            })
    }

    /**
     * Uses the intent area, then the cached one. With no area and both location permissions
     * granted, the area must come from a location fix through checkLocationSer. Without the
     * permissions, the permission dialog is shown instead. With an area, a loading dialog is shown
     * and sub-areas are requested.
     */
    private fun loadData() {
        if (area == null) {
            area = TempData.getArea()
        }
        if (area == null) {
            if (PermissionHelper.with(mActivity!!).checkPermission(Manifest.permission.ACCESS_FINE_LOCATION) &&
                PermissionHelper.with(mActivity!!).checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                this.checkLocationSer()
            } else {
                val fragment = PermissionDialogFragment(2)
                fragment.setBackBlock {
                    fragment.dismiss()
                    showOpenPermissionLocationDialog()
                }
                fragment.show(this, "PermissionDialogFragment")
            }
        } else {
            showLoadingDialog()
            mPresenter.areasByAreaId(area?.areaId.toString())
        }
    }

    private fun getAreaIdByCity(cityName: String){
        // On success the new area is stored before loadData, so loadData skips the location branch
        // and requests sub-areas directly.
        mApi.areaIdByCity(cityName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                it?.apply {
                    if (isSuccess()){
                        area = it.data
                        loadData()
                    }else{
                        ToastUtils.showToast(it.messages)
                    }
                }
            },{
                ToastUtils.showToast(ErrorHandle.throwableTransform2BaseError(it).message)
            })
    }

    /**
     * With permission and service on, a fix is started and StoreStartLocationEvent is posted.
     * Otherwise the banner text reflects whether only permission is missing. Already loaded stores
     * are restamped and shown again from the first page.
     */
    fun checkLocationSer() {
        if (HHCCommonShareManager.getInstance().havePermissionAndLocationService(this)) {//有权限、已开启定位
            isOpenLocation = true
            MapLocationManager.getInstance().startLocation()

            location_cv.visibility = View.GONE
            StoreStartLocationEvent().post()

        } else {//没有定位权限或未开启定位
            isOpenLocation = false
            location_cv.visibility = View.VISIBLE

            if (GoSettingUtil.isLocServiceEnable(mContext)) {//定位服务已开启
                open_location_hint_tv.text = "定位未开启，将无法获取离你最近的门店"
            } else {//定位服务未开启
                open_location_hint_tv.text = "未开启位置信息"
            }

            //更新数据
            for (item in storeListAll) {
                item.isOpenLocation = isOpenLocation
            }
            mStoreList = mutableListOf()
            loadMoreHelper.firstLoad()
        }
    }

    private fun initLoadMoreHelper() {
        // The page number is ignored. Each request slices the next block after the items already
        // shown.
        loadMoreHelper.setRequestBlock { page, _ ->//从本地列表分页
            loadMoreData()
        }
    }

    /**
     * Marks the chip matching the current area. This relies on area being non-null, which holds
     * because area is set before every areasByAreaId call here. Stores are then fetched for the
     * current area, not for a chip.
     */
    override fun getAreasByAreaIdSuccess(list: MutableList<Area>) {
        list.forEachIndexed { _, item ->
            if (area!!.areaId == item.areaId) {
                item.isSelected = true
            }
        }
        checkedArea = null
        areaAdapter.setList(list)
        getStoreList(area)
    }

    private fun getStoreList(area: Area?) {
        val latitude = TempData.getLatitude()
        val longitude = TempData.getLongitude()
        val keyWork = et_store_search.text.toString()

        // Sends the area id and its level as strings, along with the cached coordinates and the
        // search text.
        mPresenter.shopsByAreaId(area!!.areaId.toString(), "${area!!.level}", latitude, longitude, keyWork)
    }

    /**
     * Stops every loading indicator so a failed area load does not leave the screen blocked.
     */
    override fun getAreasByAreaIdFailure(msg: String?) {
        swipe_refresh_selectNearStore.setRefreshing(false)
        ToastUtils.showToast(msg)
        finishRefresh()
        hideLoading()
    }

    /**
     * Hides all indicators before rebuilding, since this result may follow a refresh, a chip tap,
     * a search or a location fix.
     */
    override fun getShopsByAreaIdSuccess(list: MutableList<Store>) {
        swipe_refresh_selectNearStore.setRefreshing(false)
        finishRefresh()
        hideLoading() //取消加载loading
        hideLoadingDialog()

        //flag 为 0 的门店放在最后
        val normalList = mutableListOf<Store>()
        // Stores with flag 0 go to the end, and the relative order inside each group is kept. For
        // example, flags [1,0,2,0] on s1..s4 become s1, s3, s2, s4.
        val localListNull = mutableListOf<Store>()
        list.forEach {
            if (it.flag == 0) localListNull.add(it)
            else normalList.add(it)
        }
        normalList.addAll(localListNull)

        var checkIndex = 0
        val lauchCardInfoActivity = HHCCommonShareManager.getInstance().isLauchCardInfoActivity(this)
        // The passed-in store is moved to the top only when the card screen has not been launched.
        // If it is s2 at index 2 above, the list becomes s2, s1, s3, s4. Index 0 needs no move,
        // and -1 means the store was not found.
        if (mStore != null && !lauchCardInfoActivity) {//没有跳转到cardInfoActivity
            checkIndex = normalList.indexOfFirst {
                it.shopId == mStore?.shopId
            }
            if (checkIndex != -1 && checkIndex != 0) {//如果有传入的门店，将其移到第一条
                normalList.add(0, normalList.removeAt(checkIndex))
            }
        }

        //更新数据
        this.storeListAll = normalList
        for (item in storeListAll) {
            item.isOpenLocation = isOpenLocation
        }
        // Resets the shown prefix so firstLoad starts paging from index 0 of the new list.
        mStoreList = mutableListOf()
        loadMoreHelper.firstLoad()
    }

    private fun loadMoreData() {
        // Takes the next block of up to 10 after the already shown items. With 23 stores and 20
        // shown, the slice is 20 until 23, which gives 3 items.
        val list = getSubArrayFromIndex(storeListAll.toTypedArray(), mStoreList.size).toList()
        mStoreList.addAll(list)

        val response = DataResponse<List<Store>>()
        response.setData(list)
        response.setStatus(1)

        loadMoreHelper.setData(response)
        // A short page means storeListAll is exhausted, so further load-more is stopped. A list
        // that is an exact multiple of 10 ends on the following empty page.
        if (list.size < 10) {
            loadMoreHelper.endLoadMore()
        }
    }

    /**
     * The end index is clamped to the array size. With a start at or past the size, the range is
     * empty and an empty array comes back.
     */
    fun getSubArrayFromIndex(array: Array<Store>, startIndex: Int = 0, count: Int = 10): Array<Store> {
        return array.sliceArray(startIndex until (count + startIndex).let {
            if (it > array.size) array.size else it
        })
    }

    /**
     * Mirrors the area failure path so every spinner and dialog is closed.
     */
    override fun getShopsByAreaIdFailure(msg: String?) {
        swipe_refresh_selectNearStore.setRefreshing(false)
        ToastUtils.showToast(msg)
        hideLoadingDialog()
        finishRefresh()
        hideLoading()
    }

    /**
     * A successful fix shows its city and caches its area before loading areas, so later screens
     * can use TempData.getArea. Errors of the area lookup are shown as a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun locationEvent(event: LocationEvent) {
        // A fix marks location as on and shows its city at once, before the area lookup finishes.
        // A failed lookup closes the loading dialog that was opened here.
        if (event.isSuccess) {//定位成功
            showLoadingDialog()
            isOpenLocation = true
            val cityName = event.location?.city.toString()
            tv_select_city.text = cityName
            mApi.areaIdByCity(cityName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({
                    if (it.isSuccess()){
                        area = it.data
                        TempData.setArea(it.data)
                        mPresenter.areasByAreaId(it.data?.areaId.toString())
                    }else{
                        hideLoadingDialog()
                        ToastUtils.showToast(it.messages)
                    }
                },{
                    hideLoadingDialog()
                    ToastUtils.showToast(ErrorHandle.throwableTransform2BaseError(it).message)
                })
        } else {
            // Shows the locator's error code and info. Either part shows as null when the location
            // object is missing.
            ToastUtils.showToast("定位失败" + event.location?.errorCode + ":" + event.location?.errorInfo)
        }
    }

    /**
     * Each flag is one-shot and cleared before it is acted on. Both flags can be set together, and
     * then both branches run in turn.
     */
    fun checkLocationPermission() {
        Log.d("Permission","检查权限...")
        //支持 动态权限申请
        if (isSettingOpen) {
            isSettingOpen = false
            checkLocationSer()
        }

        if (isSettingSystemOpen) {
            isSettingSystemOpen = false
            // If the user came back with location working, the banner hides and a fix starts.
            // Otherwise the runtime permission request follows.
            if (HHCCommonShareManager.getInstance().havePermissionAndLocationService(mContext)) {
                location_cv?.visibility = View.GONE
                MapLocationManager.getInstance().startLocation()
            } else {
                location_cv?.visibility = View.VISIBLE
                this.showOpenPermissionLocationDialog()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Rechecks location 1.5 seconds after every resume on the main thread, so any change made
        // in a settings screen is picked up after the user returns.
        Handler(Looper.getMainLooper()).postDelayed({ checkLocationPermission() }, 1500)
    }
}
