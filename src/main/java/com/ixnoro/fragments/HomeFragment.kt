/*
 * Drives the home screen: it binds the header, ad banner, entrance grid, nearby-store card,
 * spokesperson carousel, coach list and online-course views, then fills them all from one index
 * request to the presenter. Control starts in initViews, which wires the views and asks for
 * location permission. The permission result, the location-service check or the first
 * LocationEvent then picks coordinates and calls getHomeData. getHomeData keeps those coordinates
 * for pull-to-refresh and calls selectIndexInfo; its success callback updates each section and
 * then loads coaches for the store it has just set. EventBus handlers refresh role status, the
 * birthday header, spokesperson favorites and scan handling.
 */
package com.ixnoro.fragments

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.JsonParser
import com.google.gson.internal.LinkedTreeMap
import com.ixnoro.R
import com.ixnoro.adapter.ExerciseOnlineFitnessCourseAdapter
import com.ixnoro.adapter.HomeNavAdapter
import com.ixnoro.adapter.NewHomeCoachAdapter
import com.ixnoro.adapter.home.HomeBannerAdapter
import com.ixnoro.adapter.home.HomeBannerSpokespersonAdapter
import com.ixnoro.adapter.home.HomeShopPicAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.HHCAIPlanListModel
import com.ixnoro.api.model.LatLng
import com.ixnoro.api.model.home.Area
import com.ixnoro.api.model.home.HomeHeadInfo
import com.ixnoro.api.model.home.HomeIndexInfo
import com.ixnoro.api.model.home.Phone
import com.ixnoro.api.model.home.ShopPic
import com.ixnoro.api.model.home.SpokesPersonInfo
import com.ixnoro.api.model.home.Store
import com.ixnoro.api.model.home.shop.ShopList
import com.ixnoro.api.model.motion.MotionData
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.api.server.IUserApi
import com.ixnoro.entity.CoachInfo
import com.ixnoro.entity.ExerciseTabContent
import com.ixnoro.entity.HHCPartnerModel
import com.ixnoro.entity.MemberPost
import com.ixnoro.entity.NavInfo
import com.ixnoro.entity.OnlineFitnessCourse
import com.ixnoro.event.BirthDayEvent
import com.ixnoro.event.LocationEvent
import com.ixnoro.event.RoleChangeEvent
import com.ixnoro.event.ScanEvent
import com.ixnoro.event.ShopVipOpenEvent
import com.ixnoro.event.SpokesPersonAddHotEvent
import com.ixnoro.ext.setGone
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.CaptureActivity
import com.ixnoro.module.CardInfoActivity
import com.ixnoro.module.CourseFilterActivity
import com.ixnoro.module.H5Activity
import com.ixnoro.module.H5NoTitleActivity
import com.ixnoro.module.HHCCaptureActivity
import com.ixnoro.module.HealthCheckActivity
import com.ixnoro.module.OnlineFitnessCourseDetailActivity
import com.ixnoro.module.PersonalCoachListActivity
import com.ixnoro.module.RecruitSpokesPersonActivity
import com.ixnoro.module.ScanGuideActivity
import com.ixnoro.module.SearchActivity
import com.ixnoro.module.SelectCityActivity
import com.ixnoro.module.SelectNearStoreActivity
import com.ixnoro.module.ShopPicViewerActivity
import com.ixnoro.module.SpokesPersonDetailActivity
import com.ixnoro.module.SpokesPersonWholeRankActivity
import com.ixnoro.module.VipInfoActivity
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.module.view.home.IHomeView
import com.ixnoro.presenter.home.IHomePresenter
import com.ixnoro.presenter.impl.home.HomePresenter
import com.ixnoro.utils.CalendarUtil
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.Constant
import com.ixnoro.utils.DateFormatUtils
import com.ixnoro.utils.DisplayUtils
import com.ixnoro.utils.FastClickUtils
import com.ixnoro.utils.GoSettingUtil
import com.ixnoro.utils.ImageLoader
import com.ixnoro.utils.PermissionHelper
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.TempData
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.account.UserInfoCache
import com.ixnoro.utils.amap.MapLocationManager
import com.ixnoro.utils.skin.SkinHelper
import com.ixnoro.widget.NickNameView
import com.ixnoro.widget.dialogfragment.DialogData
import com.ixnoro.widget.dialogfragment.ListDialogFragment
import com.ixnoro.widget.dialogfragment.MapNavigationDialogFragment
import com.ixnoro.widget.dialogfragment.WebDialogData
import com.ixnoro.widget.dialogfragment.WebViewDialogFragment
import com.ixnoro.widget.itemdecoration.CommonItemDecoration
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Calendar
import kotlin.jvm.JvmStatic

/**
 * Implements IHomeView so HomePresenter can push results back. It also handles clicks for the
 * header and store views itself through onClick.
 */
class HomeFragment : BaseFragment<IHomePresenter>(), IHomeView, View.OnClickListener {
    private var rvNav: RecyclerView? = null
    private var rvHomePics: RecyclerView? = null
    private var banner: Banner<HomeHeadInfo.SysConfig, HomeBannerAdapter>? = null
    private var bannerSpokesperson: Banner<SpokesPersonInfo, HomeBannerSpokespersonAdapter>? =
        null
    private var shopCountTv: TextView? = null
    private var shopCurrentTv: TextView? = null
    private var shopStatusTv: TextView? = null
    private var openVipTv: TextView? = null
    private var vipInfoTv: TextView? = null
    private var vipTitleTv: NickNameView? = null
    private var vipNameTv: TextView? = null
    private var moreShopTv: TextView? = null
    /**
     * Card shown when location permission is denied or the location service is off;
     * checkLocationSer and the permission callbacks show or hide it.
     */
    var locationCv: View? = null
    private var locationOpenTv: TextView? = null
    var locationOpenHintTv: TextView? = null
    private var shopAddressTv: TextView? = null
    private var shopDistanceTv: TextView? = null
    private var shopBusinessHoursTv: TextView? = null

    // 门店代言人为空
    private var llSpokesEmpty: View? = null
    private var flBirthdayGreeting: ViewGroup? = null
    private var tvBirthdayGreetingNickname: TextView? = null
    private var tvBirthdayGreetingDate: TextView? = null
    private var tvCourseTitle: TextView? = null

    /**
     * Empty list handed to the coach adapter when it is created; the real coach lists reach the
     * adapter later through setList.
     */
    private var coachInfoData: List<CoachInfo>? = null
    private var navInfoData: List<NavInfo>? = null
    /**
     * Contact entries from the last index response; callPhone lists their config_url values.
     */
    private var phoneData: List<Phone>? = null
    /**
     * Store currently shown, null until the first index response or a pick under request 101. The
     * picture, coach, detail and navigation handlers all read it.
     */
    private var store: Store? = null

    private val homeShopPicAdapter: HomeShopPicAdapter by lazy { HomeShopPicAdapter() }

    private val homeBannerAdapter: HomeBannerAdapter by lazy { HomeBannerAdapter() }

    private val homeBannerSpokespersonAdapter: HomeBannerSpokespersonAdapter by lazy { HomeBannerSpokespersonAdapter(arrayListOf()) }

    private val onlineExerciseCourseAdapter: ExerciseOnlineFitnessCourseAdapter by lazy { ExerciseOnlineFitnessCourseAdapter(null) }

    /**
     * Lazily built Retrofit service, used only for the per-store coach request.
     */
    private val courseApi: ICourseApi by lazy { RetrofitService.getAPIService(ICourseApi::class.java) }

    /**
     * Location states are default, no permission and location service off; locationStatus records
     * which case last set up the location card.
     */
    val LOC_STAUS_DEF = 0
    private val LOC_STAUS_NO_PER = 1
    val LOC_STAUS_NO_SER = 2
    var locationStatus = LOC_STAUS_DEF

    /**
     * Last coordinates sent to selectIndexInfo, kept as strings so pull-to-refresh can resend the
     * same query. getHomeData never leaves them blank.
     */
    private var latitude = ""
    private var longitude = ""

    /**
     * Lets locationEvent act on the first location result only; later events return at once, so
     * they do not reload the page.
     */
    private var isFirstLocation = true

    override fun initInjector() {
        // The presenter gets this fragment as its view, so its results come back through the
        // IHomeView overrides below.
        mPresenter = HomePresenter(this)
    }

    /**
     * Request 101 returns a chosen store and 102 a chosen city. REQUEST_CODE_LOCATION_SERVER is re-checked on return
     * whatever the result code is, because the user may have turned location services on in
     * settings.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            101 -> if (resultCode == Activity.RESULT_OK) {
                // The picked store goes to the coach adapter first, then the page reloads at the
                // store's coordinates, with y_postion as latitude and x_postion as longitude.
                store = data?.getParcelableExtra("store")
                newCoachAdapter?.setStore(store)
                getHomeData(store?.y_postion, store?.x_postion)
            }
            Constant.RequestCode.REQUEST_CODE_LOCATION_SERVER -> {
                // The result code is not checked here; the service state is read directly on
                // return.
                if (!GoSettingUtil.isLocServiceEnable(mContext)) {
                    locationStatus = LOC_STAUS_NO_SER
                    locationCv?.visibility = View.VISIBLE
                    locationOpenHintTv?.text = "未开启位置信息"
                } else {
                    locationCv?.visibility = View.GONE
                    locationStatus = LOC_STAUS_DEF
                    MapLocationManager.getInstance().startLocation()
                }
            }
            102 -> if (resultCode == Activity.RESULT_OK) {
                val city = data?.getStringExtra("city")
                val lat = data?.getStringExtra("latitude")
                val lng = data?.getStringExtra("longitude")
                // The label, the area lookup and the index reload all follow the picked city.
                // Missing or blank coordinates fall back to the defaults inside getHomeData.
                getView()?.findViewById<TextView>(R.id.tv_home_location)?.text = city
                getAreaIdByCityName(city.toString())
                getHomeData(lat, lng)
            }
        }
    }


    /**
     * 初始化头部数据
     */
    private fun initHeaderView() {
        // Horizontal strip of store pictures, fed by updateStore.
        rvHomePics = findViewById(R.id.rv_home_shopPics)
        rvHomePics?.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        rvHomePics?.addItemDecoration(CommonItemDecoration.createHorizontalWithSpace())
        rvHomePics?.adapter = homeShopPicAdapter


        banner = findViewById(R.id.banner_adv)
        // Ties the ad banner's playback to this fragment's lifecycle.
        banner?.addBannerLifecycleObserver(this)

        val vipImageView = findViewById<CircleImageView>(R.id.home_vip_iv)
        ImageLoader.load(vipImageView, SPUtils.getAvatar())

        openVipTv = findViewById(R.id.home_vip_open_tv)
        vipInfoTv = findViewById(R.id.home_vip_content_tv)
        vipTitleTv = findViewById(R.id.home_vip_title_tv)

        vipNameTv = findViewById(R.id.home_vip_name_tv)

        openVipTv?.setOnClickListener(this)

        // Must run after the VIP views above are found, because setRoleStatus writes into them.
        setRoleStatus()


        moreShopTv = findViewById(R.id.home_more_shop_tv)
        moreShopTv?.setOnClickListener(this)

        locationCv = findViewById(R.id.location_open_cv)
        locationOpenTv = findViewById(R.id.open_location_tv)
        locationOpenHintTv = findViewById(R.id.location_open_ing_msg)
        // The card's button asks for permission again. If it is granted, checkLocationSer either
        // starts location or falls back when the service is off.
        locationOpenTv?.setOnClickListener {
            PermissionHelper.with(this@HomeFragment)
                    .setOnPermissionListener(object : PermissionHelper.OnPermissionListener {
                        override fun onPermissionGranted() {
                            locationCv?.visibility = View.GONE
                            checkLocationSer()
                        }

                        override fun onPermissionDenied() {
                            locationCv?.visibility = View.VISIBLE
                        }
                    })
                    .requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        }

        shopCountTv = findViewById(R.id.home_shop_img_count_tv)
        shopCurrentTv = findViewById(R.id.home_shop_current_tv)
        shopStatusTv = findViewById(R.id.home_shop_status_tv)

        shopAddressTv = findViewById(R.id.home_shop_address_tv)
        shopAddressTv?.setOnClickListener(this)

        shopDistanceTv = findViewById(R.id.home_distance_tv)
        shopDistanceTv?.setOnClickListener(this)

        shopBusinessHoursTv = findViewById(R.id.home_time_tv)

        findViewById<View>(R.id.tv_home_applySpokenPerson)?.setOnClickListener(this)
        findViewById<View>(R.id.tv_home_spokespersonRank)?.setOnClickListener(this)
        llSpokesEmpty = findViewById(R.id.ll_home_shopSpokesEmpty)
        findViewById<View>(R.id.home_shop_detail_tv)?.setOnClickListener(this)

        findViewById<View>(R.id.tv_home_contact_us)?.setOnClickListener(this)
        findViewById<View>(R.id.tv_home_shopVAS)?.setOnClickListener(this)


        // 生日问候
        flBirthdayGreeting = findViewById(R.id.fl_home_birthday_greeting)
        tvBirthdayGreetingNickname = findViewById(R.id.tv_home_birthday_nickname)
        tvBirthdayGreetingDate = findViewById(R.id.tv_home_birthday_date)
        // The birthday skin shows a greeting with the nickname and today's date, then may open the
        // birthday web dialog.
        if (SkinHelper.getInstance().isBirthSkin) {
            flBirthdayGreeting?.isVisible = true
            tvBirthdayGreetingNickname?.text = "亲爱的${SPUtils.getNickName()}"
            tvBirthdayGreetingDate?.text =
                    DateFormatUtils.long2Str(Calendar.getInstance().timeInMillis, "yyyy年MM月dd日") + "，生日快乐~\n" +
                            "我要为您独家变装一天，~喵~"
            // 弹窗
            showBirthDayDialog()
        } else {
            flBirthdayGreeting?.isVisible = false
        }
    }

    /**
     * 展示生日弹窗
     */
    private fun showBirthDayDialog() {
        // A true shown flag from SPUtils skips the dialog completely.
        val isShown = SPUtils.isBirthdayDialogShown()
        if (isShown) {
            return
        }
        // Waits 1000 ms on the root view before showing. The flag is written only inside this
        // delayed action, so if it never runs the dialog can appear on a later call.
        mRootView.postDelayed({
            // 展示生日h5
            val dialog = WebViewDialogFragment()
            val webData = WebDialogData()
            val user = UserInfoCache.getInstance().user
            // The birthday comes from the cached user record and is formatted before it goes into
            // the page URL.
            val birthday = CommonUtils.formatBirthday(user?.brith)
            webData.url = Constant.AppUrl.getBirthdayUrl(SPUtils.getNickName(), birthday)
            dialog.setDialogData(webData)
            dialog.show(mActivity, webData.tag)

            SPUtils.setIsBirthdayDialogShown(true)
        }, 1000)

    }


    private fun initSpokesPersonView() {
        bannerSpokesperson = findViewById(R.id.banner_home_spokesperson)
        bannerSpokesperson?.run {
            // The carousel starts at the first item, does not auto-loop and shows its neighbours
            // with a gallery effect; updateShopSpokesPersonInfo supplies the items.
            setStartPosition(0)
            setAdapter(homeBannerSpokespersonAdapter, false)
            isAutoLoop(false)
            setBannerGalleryEffect(20, 3, 1f)
            addBannerLifecycleObserver(this@HomeFragment)
        }
        // A click casts the item to SpokesPersonInfo and opens its detail page by userId.
        homeBannerSpokespersonAdapter.setOnBannerListener { data: Any?, position: Int ->
            SpokesPersonDetailActivity.launch(mContext, (data as SpokesPersonInfo).userId)
        }
    }


    private fun initListener() {
        // 点击查看大图
        homeShopPicAdapter.setOnItemClickListener { adapter, view, position ->
            val shopPic = homeShopPicAdapter.getItem(position)
            // VR pictures open a web VR view for the current store and never reach the picture
            // viewer. With no store, the click does nothing.
            if (shopPic.isVrPic()) {
                if (store != null) {
                    H5Activity.goH5(
                            mActivity as Context,
                            Constant.AppUrl.getVRUrl(store?.shopId),
                            store?.shopName
                    )
                }
                return@setOnItemClickListener
            }
            // Other pictures open the viewer with the store id, the store name and the tapped
            // picture's URL; toString() turns null values into text here instead of failing.
            ShopPicViewerActivity.launch(
                mContext,
                store?.shopId.toString(),
                store?.shopName.toString(),
                (homeShopPicAdapter.data[position] as ShopPic?)?.picUrl.toString()
            )
        }

        // These lookups use !!, so initListener must run after the fragment's view exists, as it
        // does in initViews.
        getView()?.findViewById<TextView>(R.id.tv_home_search)!!.setOnClickListener(this)
        getView()?.findViewById<TextView>(R.id.tv_home_scan)!!.setOnClickListener(this)
        getView()?.findViewById<TextView>(R.id.tv_home_location)!!.setOnClickListener(this)

        getView()?.findViewById<LinearLayout>(R.id.ll_home_vip)!!.setOnClickListener(this)

        // 刷新

        getView()?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_home)!!
            .setColorSchemeResources(R.color.colorPrimary)

        // Pull-to-refresh resends the last stored coordinates. selectIndexInfoSuccess or
        // selectIndexInfoFail clears the spinner.
        getView()?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_home)!!
            .setOnRefreshListener {
                getHomeData(latitude, longitude)
            }
    }

    /**
     * Order matters. initHeaderView finds the views that setRoleStatus and the later updates write
     * into, and requestPermissions starts the location flow that ends in the first getHomeData
     * call.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        initHeaderView()
        initSpokesPersonView()
        initShopVasRv()
        initAdvView()
        initOnlineCourseView()
        initListener()
        requestPermissions()
        initNavList()

    }

    private val navAdapter: HomeNavAdapter by lazy { HomeNavAdapter() }

    /**
     * Four-column vertical grid of entrance items; selectIndexInfoSuccess fills it from the
     * entrance list.
     */
    private fun initNavList() {
        this.rvNav = findViewById<RecyclerView>(R.id.rv_nav_list)
        rvNav?.run {
            val layoutManager = GridLayoutManager(context, 4)
            layoutManager.orientation = GridLayoutManager.VERTICAL
            layoutManager.isAutoMeasureEnabled = true
            this.layoutManager = layoutManager
            this@run.adapter = navAdapter

        }
        // A fast repeat click is dropped first. After that, the item's nums value picks the
        // destination, and values other than the four listed do nothing.
        navAdapter.setOnItemClickListener { _, view, position ->
            val navInfo = navAdapter.getItem(position)
            when {
                FastClickUtils.isFastClicked() -> {
                    return@setOnItemClickListener
                }
                navInfo.nums != null && navInfo.nums!!.toInt() == 4005 -> {
                    PersonalCoachListActivity.launch(mContext, store)
                }
                navInfo.nums != null && navInfo.nums!!.toInt() == 9001 -> {
                    H5NoTitleActivity.goH5(
                        mContext,
                        "http://www.app.example/v5/teen-fitness"
                    )
                }
                navInfo.nums != null && navInfo.nums!!.toInt() == 5004 -> {
                    startActivity(Intent(mContext, CourseFilterActivity::class.java))
                }
                navInfo.nums != null && navInfo.nums!!.toInt() == 10001 -> {
                    SpokesPersonWholeRankActivity.launch(mContext)
                }
            }
        }
    }

    private fun initAdvView() {
        // The ad banner loops and shows a circle indicator; updateAdv supplies its items.
        banner?.setAdapter(homeBannerAdapter, true)?.setIndicator(CircleIndicator(context))
        banner?.start();
        // When android_url is empty, link_url opens in a web page with the user id and platform
        // added as query parameters, and a blank link_url does nothing. Otherwise android_url
        // names an activity class, and nothing happens if that class cannot be resolved.
        homeBannerAdapter.setOnBannerListener { data: Any?, position: Int ->
            if (data is HomeHeadInfo.SysConfig) {
                val sysConfig = data
                run where@ {
                    if (sysConfig.android_url.isNullOrEmpty()) {
                        if (!TextUtils.isEmpty(sysConfig.link_url)) {
                            val intent = Intent(activity, H5Activity::class.java)
                            intent.putExtra(
                                "url",
                                sysConfig.link_url + "?pk=" + SPUtils.getUserId() + "&platform=android"
                            )
                            intent.putExtra("title_name", sysConfig.web_name)
                            startActivity(intent)
                        }
                        return@where
                    }

                    val targetCc =
                        CommonUtils.getClassByClassPath(sysConfig.android_url) ?: return@where
                    var productId = ""
                    // param is parsed as a JSON object, and only its productId field is read. An
                    // empty productId adds no extra to the intent.
                    if (sysConfig.param.isNullOrEmpty().not()) {
                        val jsonObject = JsonParser().parse(sysConfig.param).asJsonObject
                        if (jsonObject.has("productId")) {
                            productId = jsonObject.get("productId").asString
                        }
                    }
                    val intent = Intent(activity, targetCc)
                    if (productId.isNotEmpty()) {
                        intent.putExtra("productId", productId)
                    }
                    startActivity(intent)
                }
            }
        }
    }

    private fun initOnlineCourseView() {
        // The online-course block is an included layout. Its look-more link is hidden but still
        // keeps its space, because it is INVISIBLE rather than GONE.
        val onlineCourseViews = mRootView?.findViewById<View>(R.id.include_exercise_online_fitness_course)
        tvCourseTitle = onlineCourseViews?.findViewById(R.id.tv_exercise_module_title)
        onlineCourseViews?.findViewById<TextView?>(R.id.tv_exercise_module_look_more)?.visibility =
            View.INVISIBLE

        val banner = mRootView?.findViewById<Banner<OnlineFitnessCourse, ExerciseOnlineFitnessCourseAdapter>>(R.id.banner_exercise_online_fitness_course)
        banner?.run {
            setAdapter(onlineExerciseCourseAdapter, false)
            isAutoLoop(false)
            setBannerGalleryEffect(20, 3, 1f)
            addBannerLifecycleObserver(this@HomeFragment)
        }
        // A course click opens the detail page, passing the course object's toString() as the
        // argument.
        onlineExerciseCourseAdapter.setCourseClickListener { itemView, course, position ->
            OnlineFitnessCourseDetailActivity.launch(mContext, course.toString())
        }
    }

    private var newCoachAdapter: NewHomeCoachAdapter? = null
    private fun initShopVasRv() {
        // The adapter is built with the store as it is at this point. updateCoachList and request
        // 101 later pass in the current store through setStore.
        coachInfoData = mutableListOf()
        newCoachAdapter = NewHomeCoachAdapter(mContext, store, coachInfoData)
        getView()?.findViewById<RecyclerView>(R.id.rv_home_shopvas)!!.layoutManager =
            LinearLayoutManager(mContext).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }

        getView()?.findViewById<RecyclerView>(R.id.rv_home_shopvas)!!.adapter = newCoachAdapter

        // The empty-coach placeholder opens the partner recruitment page.
        getView()?.findViewById<View>(R.id.empty_no_coach)!!.setOnClickListener {
            H5Activity.goH5(
                mActivity as Context, Constant.AppUrl.getPartnerRecruit(),
                "示例健身招募门店合作伙伴"
            )
        }

    }

    /**
     * 商家vip开卡
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun shopVipOpenEvent(event: ShopVipOpenEvent) {
        // Reruns setRoleStatus so the VIP header reflects a newly opened card.
        setRoleStatus()
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun locationEvent(event: LocationEvent) {
        // Only the first event counts; isFirstLocation is cleared at the end of this method.
        if (!isFirstLocation) {
            return
        }
        val cityName: String
        val lat: Double
        val lng: Double
        // A failed result uses a fixed fallback city and the default coordinates. A successful one
        // requires event.location to be non-null, because of the !!.
        if (event.isSuccess) {
            cityName = event.location?.city.toString()
            lat = event.location?.latitude!!
            lng = event.location?.longitude!!
        } else {
            cityName = "长沙市"
            lat = Constant.DEFAULT_LATITUDE.toDouble()
            lng = Constant.DEFAULT_LONGITUDE.toDouble()
        }
        // The raw location is cached in TempData even on failure, when it may be null.
        TempData.setAMapLocation(event.location)
        getView()?.findViewById<TextView>(R.id.tv_home_location)?.text = cityName

        getAreaIdByCityName(cityName)

        // Shop VIPs load data around the position stored on their cached user record rather than
        // the device location. getHomeData falls back to the defaults when those values are blank.
        if (SPUtils.isShopVip()) {
            val userDetail = UserInfoCache.getInstance().user
            getHomeData(userDetail?.y_postion, userDetail?.x_postion)
        } else {
            getHomeData(lat.toString(), lng.toString())
        }
        isFirstLocation = false
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun birthDayEvent(event: BirthDayEvent) {
        initHeaderView()
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun loginEvent(event: ScanEvent) {
        // Handles ScanEvent by passing the scanned payload and the user id to the presenter.
        mPresenter?.getScanData(event.scannerData, SPUtils.getUserId())
    }


    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun addHotEvent(event: SpokesPersonAddHotEvent) {
        // Every spokesperson whose userId matches is marked favored and has its count raised by
        // one, for example 12 becomes 13. Only that row is then rebound.
        homeBannerSpokespersonAdapter.data.forEachIndexed { index, any ->
            if ((any.userId == event.userId)) {
                any.isFavor = 1
                any.favorNum += 1
                homeBannerSpokespersonAdapter.notifyItemChanged(index)
            }
        }
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun roleChangeEvent(event: RoleChangeEvent) {
        // The login type and the user name are sent as the request arguments. A successful reply
        // is saved with putBat before setRoleStatus rereads the role and VIP state. Null replies
        // and errors change nothing.
        val userId = SPUtils.getLoginType()
        val userName = SPUtils.getUserName()
        RetrofitService.getAPIService(IUserApi::class.java)
            .getUserInfo(
                userId,
                userName
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                if (it == null) return@subscribe
                if (it.isSuccess) {
                    SPUtils.putBat(it.data)
                    setRoleStatus()
                }
            }, {

            })
    }

    private fun setRoleStatus() {
        val isVip = SPUtils.isShopVip()
        // is_flag is read as text and compared with "0" and "1" below.
        val isValid = SPUtils.get("is_flag", "")

        val role = SPUtils.getRole()
        // Role 1 has not opened VIP. Roles 2 and 9 get renewal text chosen by is_flag. Any other
        // role hides the open button and shows the stored roleName.
        when (role) {
            1 -> {
                openVipTv?.text = "开通"
                vipInfoTv?.text = "门店VIP会员未开通"
            }
            2, 9 -> {
                openVipTv?.text = "续费"
                // is_flag "0" means expired and "1" means valid with a date to show; any other
                // value is shown as not opened.
                if (isValid == "0") {
                    vipInfoTv?.text = "您的会员已到期"
                } else if (isValid == "1") {
                    // The expiry string is read by fixed positions: the year from characters 0 to
                    // 3, the month from 5 to 6 and the day from 8 to 9. It must therefore be at
                    // least ten characters long in that layout.
                    val expireDate = SPUtils.getVipExpires()
                    val calendar = Calendar.getInstance()
                    calendar.set(
                        Calendar.YEAR,
                        expireDate.subSequence(0, 4).toString().toInt()
                    )
                    // Calendar 的月份从 0 开始
                    calendar.set(
                        Calendar.MONTH,
                        expireDate.subSequence(5, 7).toString().toInt() - 1
                    )
                    calendar.set(
                        Calendar.DAY_OF_MONTH,
                        expireDate.subSequence(8, 10).toString().toInt()
                    )
                    // A result from 1 to 3 shows the day count; for example, 2 gives a two-day
                    // renewal warning. A result of 0, of 4 or more, or a negative one shows the
                    // raw expiry string instead.
                    val daysBetween = CalendarUtil.daysBetween(calendar, Calendar.getInstance())
                    if (daysBetween in 1..3) {
                        vipInfoTv?.text = "${daysBetween}天后即将过期，请及时续费会员"
                    } else {
                        vipInfoTv?.text = "${expireDate}到期"
                    }
                } else {
                    vipInfoTv?.text = "门店VIP会员未开通"
                    openVipTv?.text = "开通"
                }
            }
            else -> {
                openVipTv?.setGone()
                vipInfoTv?.text = SPUtils.get("roleName", "")
            }
        }

        // VIP标识
        vipTitleTv?.run {
            setNickName("")
            setIsVip(SPUtils.getRole())
            setIsOnlineVip(UserInfoCache.getInstance().user?.vipOnline == 1)
        }

        vipNameTv?.text = SPUtils.getNickName()

    }

    private fun updateShopSpokesPersonInfo(dataList : List<SpokesPersonInfo>?) {
        // A null or empty list shows the empty placeholder in place of the carousel.
        if (dataList == null || dataList.isEmpty()) {
            llSpokesEmpty?.visibility = View.VISIBLE
            bannerSpokesperson?.visibility = View.GONE
        } else {
            llSpokesEmpty?.visibility = View.GONE
            bannerSpokesperson?.visibility = View.VISIBLE
            homeBannerSpokespersonAdapter.update(dataList)
        }
    }

    private fun updateStore(newStore: Store?) {
        store = newStore
        // The store is also cached in TempData.
        TempData.setStore(store)
        // shopPic arrives untyped. When it is a list, each item is read as a Gson LinkedTreeMap. A
        // missing or empty list still yields one placeholder ShopPic with type "0" and a blank
        // URL.
        if (newStore?.shopPic != null && newStore.shopPic is List<*>) {
            val shopPics = newStore.shopPic as List<LinkedTreeMap<String, Any>>
            val shopPicList = mutableListOf<ShopPic>()
            if (shopPics.isEmpty()){
                shopPicList.add(ShopPic("0",""))
                homeShopPicAdapter.setList(shopPicList)
            } else {
                for (shopPic in shopPics) {
                    // Missing keys default to a blank URL and type 0.0. Gson numbers are Doubles,
                    // so a type of 1 becomes the text "1.0".
                    val picUrl = if (shopPic.containsKey("picUrl")) shopPic["picUrl"] else ""
                    val picType = if (shopPic.containsKey("picType")) shopPic["picType"] else 0.0
                    shopPicList.add(ShopPic(picType.toString(), picUrl.toString()))
                }
                // Pictures are sorted by picType text in descending order, so "1.0" comes before
                // "0.0".
                homeShopPicAdapter.setList(shopPicList.sortedByDescending { it.picType })
            }
        } else {
            val shopPicList = mutableListOf<ShopPic>()
            shopPicList.add(ShopPic("0",""))
            homeShopPicAdapter.setList(shopPicList)
        }

        shopCountTv?.text = store?.shopPicCount.toString()
        shopCountTv?.run {
            // The count badge is visible only for more than one picture; a null count is treated
            // as 1, which hides it.
            val imgCount = store?.shopPicCount ?: 1
            visibility = if (imgCount > 1) View.VISIBLE else View.INVISIBLE
        }

        shopAddressTv?.text = store?.shopAddr
        shopCurrentTv?.text = store?.shopName

        // This sets a first status label. setShopStatus below rewrites it from the same store, so
        // its result is the one that stays unless it throws.
        when (newStore?.shop_flag) {
            1 -> {

                if (!TextUtils.isEmpty(newStore.shop_begin_time) && !TextUtils.isEmpty(newStore.shop_end_time)) {
                    val now = System.currentTimeMillis()
                    val nowDay = DateFormatUtils.long2Str(now, "yyyy-MM-dd")
                    val businessBeginDate =
                        DateFormatUtils.str2Long("$nowDay ${newStore.shop_begin_time}", "yyyy-MM-dd HH:mm")
                    val businessEndDate =
                        DateFormatUtils.str2Long("$nowDay ${newStore.shop_end_time}", "yyyy-MM-dd HH:mm")
                    // A store counts as open only strictly between today's begin and end times.
                    // With 09:00 to 21:00, exactly 21:00 shows the resting label.
                    if (businessBeginDate < now && now < businessEndDate) {
                        shopStatusTv?.text = "[营业中...]"
                    } else {
                        shopStatusTv?.text = "[休息中...]"
                    }
                }
            }
            2 -> shopStatusTv?.text = "[建设中...]"
            else -> shopStatusTv?.text = "[停业中...]"
        }
        setShopStatus()

        shopBusinessHoursTv?.text = "全年无休 早" + newStore?.shop_begin_time + "~晚" + newStore?.shop_end_time
        val userLat = TempData.getLatitude()
        val userLng = TempData.getLongitude()
        // Store coordinates: y_postion is latitude and x_postion is longitude, and missing values
        // become 0.0.
        val lat = newStore?.y_postion?.toDouble() ?: 0.0
        val lng = newStore?.x_postion?.toDouble() ?: 0.0
        val distance = MapLocationManager.calculateDistance(userLat, userLng, lat, lng)
        // The distance from the TempData position is formatted with scale 2 and labelled in KM.
        val distanceStrTem = CommonUtils.getDistanceByScale(2, distance)
        shopDistanceTv?.text = "距离${distanceStrTem}KM"
        // The section title is chosen by shop-VIP state.
        if (SPUtils.isShopVip()) {
            getView()?.findViewById<TextView>(R.id.tv_home_shopTitle)!!.text = "我的门店"
        } else {
            getView()?.findViewById<TextView>(R.id.tv_home_shopTitle)!!.text = "附近门店"
        }
    }

    /**
     * 根据营业标识和营业时间更新门店状态
     */
    private fun setShopStatus() {
        // Any exception while building the label is caught and printed, which leaves the label as
        // it was last set.
        try {
            if (store?.shop_flag == 1) {
                if (!TextUtils.isEmpty(store?.shop_begin_time) && !TextUtils.isEmpty(store?.shop_end_time)) {
                    val now = System.currentTimeMillis()
                    val nowDay = DateFormatUtils.long2Str(now, "yyyy-MM-dd")
                    val businessBeginDate =
                        DateFormatUtils.str2Long("$nowDay ${store?.shop_begin_time}", "yyyy-MM-dd HH:mm")
                    val businessEndDate =
                        DateFormatUtils.str2Long("$nowDay ${store?.shop_end_time}", "yyyy-MM-dd HH:mm")
                    if (businessBeginDate < now && now < businessEndDate) {
                        shopStatusTv?.text = "[营业中...]"
                    } else {
                        shopStatusTv?.text = "[休息中...]"
                    }
                }
            } else {
                shopStatusTv?.text = "[停业中...]"
            }
            // This when block decides the final label. Flag 1 with both times set shows open or
            // resting by the clock, and flag 1 missing either time shows open. Flag 2 has its own
            // label, and any other flag shows closed.
            when (store?.shop_flag) {
                1 -> {
                    if (!TextUtils.isEmpty(store?.shop_begin_time) && !TextUtils.isEmpty(store?.shop_end_time)) {
                        val now = System.currentTimeMillis()
                        val nowDay = DateFormatUtils.long2Str(now, "yyyy-MM-dd")
                        val businessBeginDate =
                            DateFormatUtils.str2Long("$nowDay ${store?.shop_begin_time}", "yyyy-MM-dd HH:mm")
                        val businessEndDate =
                            DateFormatUtils.str2Long("$nowDay ${store?.shop_end_time}", "yyyy-MM-dd HH:mm")
                        if (businessBeginDate < now && now < businessEndDate) {
                            shopStatusTv?.text = "[营业中...]"
                        } else {
                            shopStatusTv?.text = "[休息中...]"
                        }
                    } else {
                        shopStatusTv?.text = "[营业中...]"
                    }
                }
                2 -> shopStatusTv?.text = "[建设中...]"
                else -> shopStatusTv?.text = "[停业中...]"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPowerFulScanner(map: Map<String, Any>) {

        if (map == null) {
            ToastUtils.showToast("获取不到力量器械信息")
            return
        }
        // Numbers in the map are read as Double and truncated to Int, so missing or non-Double
        // values give 0. A missing name gives blank text, and missing URLs become blank before the
        // guide is launched.
        val id = ((map["deviceId"]) as? Double)?.toInt() ?: 0
        val shopId = ((map["shopId"]) as? Double)?.toInt() ?: 0
        val deviceName = (map["deviceName"]) as String? ?: ""
        val schemeUrl = (map["planUrl"]) as String?
        val liveUrl = (map["liveUrl"]) as String?

        activity?.let { ScanGuideActivity.lauch(it, id, shopId, deviceName, schemeUrl ?: "",liveUrl ?: "") }
    }

    /**
     * Shows the presenter's message as a toast.
     */
    override fun onPowerFulScanner(msg: String) {
        ToastUtils.showToast(msg)
    }


    /**
     * Opens the health check screen.
     */
    override fun onTiZhiScanner() {
        HealthCheckActivity.launch(mContext)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Reapplies the light status-bar mode each time the tab becomes visible again.
            StatusBarUtil.setLightMode(mActivity as Activity)
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_home
    }

    override fun isRegistEventBus(): Boolean = true

    override fun onNoHintScanner() {
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    companion object {

        @JvmStatic
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    /**
     * Builds a route from the user's position in TempData to the store's coordinates; it does
     * nothing when there is no store.
     */
    private fun showMapNavigationDialog() {
        if (store == null) {
            return
        }
        val startLatitude = TempData.getLatitude()
        val startLongitude = TempData.getLongitude()
        val start = LatLng(startLatitude, startLongitude)

        val endLatitude = store?.y_postion?.toDouble()
        val endLongitude = store?.x_postion?.toDouble()
        val end = LatLng(endLatitude, endLongitude)
        val dialog = MapNavigationDialogFragment(
            start, "",
            end,
            store?.shopName.toString()
        )
        dialog.show(mActivity)
    }

    private fun callPhone() {
        // Lists each phone entry's config_url, and picking one opens a confirm dialog for that
        // number. With no phone data, the list is empty.
        val phones = mutableListOf<String>()
        phoneData?.forEach {
            phones.add(it.config_url)
        }
        val dialog = ListDialogFragment().apply {
            updateList(phones)
            setTitle("选择操作")
            setOnItemClickListener { _, t ->
                showContactUsDialog(t)
            }


        }
        dialog.show(mActivity, "call_phone")

    }

    private fun showContactUsDialog(phone: String) {
        // The dialog message includes the picked number.
        val dialogData = DialogData()
        dialogData.message = "是否联系客服\n$phone"
        dialogData.tag = "contact_kefu"
        showConfirmDialog(dialogData, {
            // The picked phone is the one dialled.
            CommonUtils.callPhone(phone, mContext)
        })

    }



    private fun loadCoachList() {
        // Loads coaches for the current store. Failures and unsuccessful replies both go to
        // updateCoachList(null), which shows the empty view.
        courseApi
            .selectTeacherListByShop(store?.shopId.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                if (it.isSuccess) {
                    updateCoachList(it.data)
                } else {
                    updateCoachList(null)
                }
            }, {
                updateCoachList(null)
            })
    }

    private fun checkLocationSer() {
        // With the service off, this shows the card, uses the fallback city and loads data from
        // the shop VIP position or the default coordinates. With the service on, it hides the card
        // and starts location.
        if (!GoSettingUtil.isLocServiceEnable(mContext)) {
            locationStatus = LOC_STAUS_NO_SER
            locationCv?.visibility = View.VISIBLE
            locationOpenHintTv?.text = "未开启位置信息"
            getView()?.findViewById<TextView>(R.id.tv_home_location)!!.text = "长沙市"
            getAreaIdByCityName("长沙市")
            if (SPUtils.isShopVip()) {
                val userDetail = UserInfoCache.getInstance().user
                getHomeData(userDetail?.y_postion, userDetail?.x_postion)
            } else {
                getHomeData(Constant.DEFAULT_LATITUDE.toString(), Constant.DEFAULT_LONGITUDE.toString())
            }
        } else {
            //位置服务已开启
            locationCv?.visibility = View.GONE
            locationStatus = LOC_STAUS_DEF
            MapLocationManager.getInstance().startLocation()
        }
    }

    /**
     * 请求权限
     *
     */
    private fun requestPermissions() {
        // If permission is granted, the location service is checked next. If it is denied, the
        // card shows a permission hint, the status becomes no-permission, and the page loads with
        // the fallback city and coordinates, just as checkLocationSer does for a disabled service.
        PermissionHelper.with(this@HomeFragment)
            .setOnPermissionListener(object : PermissionHelper.OnPermissionListener {
                override fun onPermissionGranted() {
                    locationCv?.visibility = View.GONE
                    checkLocationSer()
                }

                override fun onPermissionDenied() {
                    locationCv?.visibility = View.VISIBLE
                    locationOpenHintTv?.text = "未开启位置权限，无法提供精准服务。"
                    locationStatus = LOC_STAUS_NO_PER
                    getView()?.findViewById<TextView>(R.id.tv_home_location)!!.text = "长沙市"
                    getAreaIdByCityName("长沙市")
                    if (SPUtils.isShopVip()) {
                        val userDetail = UserInfoCache.getInstance().user
                        getHomeData(userDetail?.y_postion, userDetail?.x_postion)
                    } else {
                        getHomeData(Constant.DEFAULT_LATITUDE.toString(), Constant.DEFAULT_LONGITUDE.toString())
                    }
                }
            })

            .requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    private fun getHomeData(latitude: String?, longitude: String?) {
        // Both values must be non-blank, or both fall back together. For example, ("1.5", "")
        // loads the default pair, never a mix of the two.
        if (!latitude.isNullOrBlank() && !longitude.isNullOrBlank()) {
            this.latitude = latitude!!
            this.longitude = longitude!!
        } else {
            this.latitude = Constant.DEFAULT_LATITUDE.toString()
            this.longitude = Constant.DEFAULT_LONGITUDE.toString()
        }
        // The fixed "MENU" argument goes to the presenter together with the stored coordinates and
        // the user id.
        mPresenter?.selectIndexInfo("MENU", this.latitude, this.longitude, SPUtils.getUserId())
    }


    private fun getAreaIdByCityName(cityName: String?) {
        // cityName must not be null, because the !! throws otherwise.
        mPresenter?.getAreaIdByCity(cityName!!)
    }

    override fun getAreaIdByCitySuccess(area: Area) {
        // Caches the resolved area in TempData; the more-stores click passes TempData's area on.
        TempData.setArea(area)
    }

    override fun selectIndexInfoSuccess(homeIndexInfo: HomeIndexInfo) {
        // An empty or null entrance list hides the grid.
        if (homeIndexInfo.entrance.isNullOrEmpty()) {
            rvNav?.visibility = View.GONE
        } else {
            rvNav?.visibility = View.VISIBLE
            navAdapter.setList(homeIndexInfo.entrance)
        }
        phoneData = homeIndexInfo.phone
        // The phones are kept here for callPhone and also saved through SPUtils.
        SPUtils.setPhoneData(homeIndexInfo.phone)

        updateAdv(homeIndexInfo)
        // updateStore runs before loadCoachList, because the coach request reads store.shopId.
        updateStore(homeIndexInfo.shopInfo)
        updateShopSpokesPersonInfo(homeIndexInfo.teacherInfoList)
        // A null or empty similarCourse list passes null, which clears the course banner.
        updateOnlineCourse(homeIndexInfo.similarCourse?.firstOrNull())

        getView()?.findViewById<TextView>(R.id.tv_home_shopvasTitle)!!.text = homeIndexInfo.className

        loadCoachList()

        // Stops the pull-to-refresh spinner once a load succeeds.
        getView()?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_home)!!.isRefreshing = false
    }

    private fun updateOnlineCourse(exerciseTabContent: ExerciseTabContent?) {
        tvCourseTitle?.text = exerciseTabContent?.columnName
        // Groups whose courseList is null or empty are dropped before the adapter is updated.
        val data = exerciseTabContent?.smallList?.filter { it?.courseList.isNullOrEmpty().not() } ?: mutableListOf()
        onlineExerciseCourseAdapter.update(data)
    }

    private fun updateCoachList(coaches: List<CoachInfo>?) {
        val list = mutableListOf<CoachInfo>()
        // A blank placeholder CoachInfo always ends a non-empty list.
        val coach = CoachInfo(mutableListOf(), "", 0, "", 1, "", "", "", "", mutableListOf())
        newCoachAdapter?.setStore(store)

        if (coaches.isNullOrEmpty()) {
            getView()?.findViewById<RecyclerView>(R.id.rv_home_shopvas)!!.visibility = View.GONE
            getView()?.findViewById<View>(R.id.empty_no_coach)!!.visibility = View.VISIBLE
        } else {
            getView()?.findViewById<RecyclerView>(R.id.rv_home_shopvas)!!.visibility = View.VISIBLE
            getView()?.findViewById<View>(R.id.empty_no_coach)!!.visibility = View.GONE
            // At most two real coaches are kept. Five coaches give coaches[0], coaches[1] and the
            // placeholder, 3 items in all; two coaches also give 3 items.
            if (coaches.size > 2) {
                list.add(coaches[0])
                list.add(coaches[1])
            } else {
                list.addAll(coaches)
            }
            list.add(coach)
            newCoachAdapter?.setList(list)
        }
    }

    private fun updateAdv(homeIndexInfo: HomeIndexInfo) {
        val advList = homeIndexInfo.sysConfigs
        // An empty list hides the banner; otherwise the adapter gets the new items.
        if (advList.isEmpty()) {
            banner?.visibility = View.GONE
        } else {
            banner?.visibility = View.VISIBLE
            homeBannerAdapter.update(advList)
        }
    }

    override fun selectIndexInfoFail(msg: String) {
        // On failure the spinner stops and the presenter's message is shown.
        getView()?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_home)!!.isRefreshing = false
        ToastUtils.showToast(msg)
    }

    override fun getAreaIdByCityFailure(msg: String) {
    }

    /**
     * These IHomeView callbacks do nothing here; the visible sections are filled from
     * selectIndexInfoSuccess and loadCoachList.
     */
    override fun getsimilarCourseResult(list: MutableList<ExerciseTabContent>) {

    }

    override fun getHomeBannerResult(list: MutableList<HomeHeadInfo.SysConfig>) {

    }

    override fun getHomeCircleResult(list: MutableList<MemberPost>) {


    }

    override fun getHomeTopNewUserBannerResult(list: MutableList<HomeHeadInfo.SysConfig>) {

    }


    override fun getHomeShopGoodsResult(list: MutableList<ShopList>) {

    }

    override fun getHomePartnerResult(list: MutableList<HHCPartnerModel>) {

    }

    override fun getHomeExerciseDataResult(info: MotionData) {
    }

    override fun getHomeSelectProgressSportPlanResult(planData: HHCAIPlanListModel?) {
    }

    override fun getSelectDisableAiByUserResult(isShowAI: Boolean) {
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_home_contact_us -> {
                callPhone()
            }
            R.id.tv_home_location -> {
                // The city picker's result comes back under request 102.
                startActivityForResult(Intent(activity, SelectCityActivity::class.java), 102)
            }
            R.id.tv_home_scan -> {
                // The scanner is started with HHCCaptureActivity's request code.
                startActivityForResult(Intent(activity, CaptureActivity::class.java), HHCCaptureActivity.REQUEST_CODE)
            }
            R.id.tv_home_search -> {
                SearchActivity.launch(mContext)
            }
            R.id.home_vip_open_tv -> {
                CardInfoActivity.launch(mContext)
            }
            R.id.home_more_shop_tv -> {
                // 更多门店
                SelectNearStoreActivity.launch(this, TempData.getArea())
            }

            R.id.tv_home_applySpokenPerson -> {
                startActivity(Intent(mContext, RecruitSpokesPersonActivity::class.java))
            }
            R.id.tv_home_spokespersonRank -> {
                SpokesPersonWholeRankActivity.launch(mContext)
            }
            R.id.home_shop_detail_tv -> {
                if (store != null) {
                    val shopDetailFragment = WebViewDialogFragment()
                    val shopDetailData = WebDialogData()
                    shopDetailData.url = Constant.AppUrl.getShopDetailUrl(store?.shopId.toString())
                    shopDetailFragment.setDialogData(shopDetailData)
                    // The store detail web dialog takes 90 percent of the real screen height and
                    // opens only when a store is set.
                    shopDetailFragment.setHeight((DisplayUtils.realHeight() * 0.9).toInt())
                    shopDetailFragment.show(mActivity, "shop_detail")
                }
            }
            R.id.ll_home_vip -> {
                if (SPUtils.isShopVip()) {
                    // Only shop VIPs open the VIP info page; for other users the tap does nothing.
                    VipInfoActivity.launch(mContext,0)
                }
            }
            R.id.tv_home_shopVAS -> {
                H5Activity.goH5(
                    mActivity as Context,
                    Constant.AppUrl.getPartnerRecruit(),
                    "示例健身招募门店合作伙伴"
                )
            }

        }
    }
}
