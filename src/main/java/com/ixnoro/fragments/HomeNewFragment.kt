/*
 * Drives the home screen: it settles on a pair of coordinates, asks the presenter for the index
 * data, and then fills the store card, entrance grid, banners, fitness panels and a paged post
 * feed from the presenter's IHomeView callbacks. Coordinates come from the first device location
 * event, a store or city picked in another screen, the member's saved position, or the fixed
 * defaults in Constant, and every index request goes through getHomeData. selectIndexInfoSuccess
 * is the hub: it updates the store, the card reminders and the location tip, then fires the
 * banner, feed, course and AI requests. The AI answer in turn triggers the exercise and plan
 * requests. The location tip, the permission dialogs and onResume cooperate through locationStatus
 * and the isSettingOpen and isSettingSystemOpen flags, which are set just before the user leaves
 * for a settings page and consumed when the fragment resumes.
 */
package com.ixnoro.fragments

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.internal.LinkedTreeMap
import com.ixnoro.R
import com.ixnoro.adapter.ExerciseOnlineFitnessCourseAdapter
import com.ixnoro.adapter.HHCHomeFunctionAdapter
import com.ixnoro.adapter.HHCHomeMainAdvNewAdapter
import com.ixnoro.adapter.HHCHomeVipAdapter
import com.ixnoro.adapter.HomeNavAdapter
import com.ixnoro.adapter.NewHomeShopAdapter
import com.ixnoro.adapter.delegate.WidgetModel
import com.ixnoro.adapter.delegate.ItemWidgetSuper
import com.ixnoro.adapter.home.HHCHomeCircleAdapter
import com.ixnoro.adapter.home.HHCHomeNewUserGuideAdapter
import com.ixnoro.adapter.home.HHCHomeNewUserKnowsAdapter
import com.ixnoro.adapter.home.HHCHomeNewUserSpecialAdapter
import com.ixnoro.adapter.home.HomeBannerAdapter
import com.ixnoro.adapter.home.HomeShopPicAdapter
import com.ixnoro.adapter.partner.HHCPartnerHomeAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.HHCAIPlanListModel
import com.ixnoro.api.model.LatLng
import com.ixnoro.api.model.advertisement.SaveAdvData
import com.ixnoro.api.model.home.AppHomeMenuModel
import com.ixnoro.api.model.home.Area
import com.ixnoro.api.model.home.HomeHeadInfo
import com.ixnoro.api.model.home.HomeIndexInfo
import com.ixnoro.api.model.home.HomeVipCardModel
import com.ixnoro.api.model.home.Phone
import com.ixnoro.api.model.home.ShopPic
import com.ixnoro.api.model.home.Store
import com.ixnoro.api.model.home.shop.ShopList
import com.ixnoro.api.model.motion.MotionData
import com.ixnoro.api.server.ICommonApi
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.api.server.IUserApi
import com.ixnoro.entity.CoachInfo
import com.ixnoro.entity.ExerciseTabContent
import com.ixnoro.entity.HHCHomeNewUserGuideItemModel
import com.ixnoro.entity.HHCHomeNewUserKnowsItemModel
import com.ixnoro.entity.HHCHomeNewUserSpecialItemModel
import com.ixnoro.entity.HHCPartnerModel
import com.ixnoro.entity.MemberPost
import com.ixnoro.entity.NavInfo
import com.ixnoro.entity.OnlineFitnessCourse
import com.ixnoro.event.BirthDayEvent
import com.ixnoro.event.FindTabEvent
import com.ixnoro.event.HomeStoreEvent
import com.ixnoro.event.LocationEvent
import com.ixnoro.event.ModifyUserInfoEvent
import com.ixnoro.event.RoleChangeEvent
import com.ixnoro.event.ScanEvent
import com.ixnoro.event.ShopVipOpenEvent
import com.ixnoro.event.ShowNewUserGuideEvent
import com.ixnoro.event.SpokesPersonAddHotEvent
import com.ixnoro.event.StoreStartLocationEvent
import com.ixnoro.event.UpdatePlanStateEvent
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.CardInfoActivity
import com.ixnoro.module.CourseFilterActivity
import com.ixnoro.module.FaceInputActivity
import com.ixnoro.module.H5Activity
import com.ixnoro.module.HHCCaptureActivity
import com.ixnoro.module.HHCOldExerciseActivity
import com.ixnoro.module.HHCSelectNearStoreActivity
import com.ixnoro.module.HealthCheckActivity
import com.ixnoro.module.MainActivity
import com.ixnoro.module.MomentsDetailActivity
import com.ixnoro.module.OnlineFitnessCourseDetailActivity
import com.ixnoro.module.PersonalCoachListActivity
import com.ixnoro.module.ScanGuideActivity
import com.ixnoro.module.SearchActivity
import com.ixnoro.module.SelectNearStoreActivity
import com.ixnoro.module.ShopPicViewerActivity
import com.ixnoro.module.SpokesPersonWholeRankActivity
import com.ixnoro.module.VipInfoActivity
import com.ixnoro.module.aiexercise.HHCAIExercisePlanDetailMainActivity
import com.ixnoro.module.aiexercise.HHCAIExerciseStepPreActivity
import com.ixnoro.module.aiexercise.HHCAIQuestionInputActivity
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.presenter.home.IHomePresenter
import com.ixnoro.presenter.impl.home.HomePresenter
import com.ixnoro.module.view.home.IHomeView
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.Constant
import com.ixnoro.utils.DateFormatUtils
import com.ixnoro.utils.DisplayUtils
import com.ixnoro.utils.FastClickUtils
import com.ixnoro.utils.GoSettingUtil
import com.ixnoro.utils.HHCCommonShareManager
import com.ixnoro.utils.HHCVipTimerManager
import com.ixnoro.utils.PermissionHelper
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.TempData
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.account.UserInfoCache
import com.ixnoro.utils.amap.MapLocationManager
import com.ixnoro.utils.dialog.DialogHelper
import com.ixnoro.utils.picselector.SpacesItemDecoration
import com.ixnoro.widget.dialogfragment.DialogData
import com.ixnoro.widget.dialogfragment.HHCHomeGuideFifthDialogFragment
import com.ixnoro.widget.dialogfragment.HHCHomeGuideFirstDialogFragment
import com.ixnoro.widget.dialogfragment.HHCHomeGuideFourthDialogFragment
import com.ixnoro.widget.dialogfragment.HHCHomeGuideSecondDialogFragment
import com.ixnoro.widget.dialogfragment.HHCHomeGuideThirdDialogFragment
import com.ixnoro.widget.dialogfragment.ListDialogFragment
import com.ixnoro.widget.dialogfragment.MapNavigationDialogFragment
import com.ixnoro.widget.dialogfragment.PermissionDialogFragment
import com.ixnoro.widget.dialogfragment.WebDialogData
import com.ixnoro.widget.dialogfragment.WebViewDialogFragment
import com.ixnoro.widget.itemdecoration.CommonItemDecoration
import com.umeng.analytics.MobclickAgent
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.listener.OnPageChangeListener
import com.zhpan.bannerview.BannerViewPager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the view side of HomePresenter: the presenter is created in initInjector and reports
 * back through the IHomeView overrides below, while this class also serves as the click listener
 * for most header views and as an EventBus subscriber.
 */
class HomeNewFragment : BaseFragment<IHomePresenter>(), IHomeView, View.OnClickListener {
    /**
     * Handed as the item list of the shop_goods widget that loadCoachList builds; shopAdapter
     * receives its pages separately through getHomeShopGoodsResult.
     */
    private var goodsList: ArrayList<ShopList> = ArrayList()
    private val homeOnlineBannerAdapter: ExerciseOnlineFitnessCourseAdapter by lazy {
        ExerciseOnlineFitnessCourseAdapter()
    }
    private val homeNewSpeacialBannerAdapter: HHCHomeNewUserSpecialAdapter by lazy {
        HHCHomeNewUserSpecialAdapter()
    }
    /**
     * Next page to request for the paged lists. selectIndexInfoSuccess resets it to 1, and a
     * result callback advances it only when the page it received looked full.
     */
    private var currentPage = 1
    private val shopAdapter: NewHomeShopAdapter by lazy {
        NewHomeShopAdapter(mContext)
    }
    private val circleAdapter: HHCHomeCircleAdapter by lazy {
        HHCHomeCircleAdapter()
    }
    private val guideNewAdapter: HHCHomeNewUserGuideAdapter by lazy {
        HHCHomeNewUserGuideAdapter()
    }
    private val knowsNewAdapter: HHCHomeNewUserKnowsAdapter by lazy {
        HHCHomeNewUserKnowsAdapter()
    }
    private val partnerAdapter: HHCPartnerHomeAdapter by lazy {
        HHCPartnerHomeAdapter()
    }
    /**
     * Last plan received from getHomeSelectProgressSportPlanResult; its planId is passed as
     * ai_plan_id when a plan button opens the plan detail screen.
     */
    private var planModel: HHCAIPlanListModel? = null
    private var bannerVip: Banner<HomeVipCardModel, HHCHomeVipAdapter?>? = null
    private var cardAdapter: HHCHomeVipAdapter? = null
    private var rvHomePics: RecyclerView? = null
    private var rvNav: RecyclerView? = null
    private var rvMain: RecyclerView? = null
    private var locationCv: View? = null
    private var locationOpenTv: TextView? = null
    private var locationOpenHintTv: TextView? = null
    private var shopCountTv: TextView? = null
    private var shopCurrentTv: TextView? = null
    private var shopStatusTv: TextView? = null
    private var shopAddressTv: TextView? = null
    private var shopDistanceTv: TextView? = null
    private var shopBusinessHoursTv: TextView? = null
    private var moreShopTv: TextView? = null
    private var navInfoData: List<NavInfo>? = null
    /**
     * Customer service entries from the last index response; callPhone lists their config_url
     * values as the numbers to pick from.
     */
    private var phoneData: List<Phone>? = null
    private var banner: Banner<HomeHeadInfo.SysConfig, HomeBannerAdapter>? = null
    private val homeShopPicAdapter by lazy { HomeShopPicAdapter() }
    /**
     * Store shown in the store card. Besides updateStore, a store picked in another screen
     * (request code 101 or HomeStoreEvent) is written here before the reload, and its y_postion
     * and x_postion are reused as latitude and longitude on pull to refresh and on several events.
     */
    private var store: Store? = null
    private val homeBannerAdapter by lazy { HomeBannerAdapter() }
    private val homeMainAdvBannerNewAdapter by lazy { HHCHomeMainAdvNewAdapter() }
    private var bannerMainNewAdv: BannerViewPager<HomeHeadInfo.SysConfig?>? = null
    private var bannerFunction: Banner<List<AppHomeMenuModel>, HHCHomeFunctionAdapter?>? = null
    private val homeFunctionBannerAdapter by lazy { HHCHomeFunctionAdapter(mContext) }
    /**
     * Rebuilt on each index load by loadCoachList as the list of widget sections.
     */
    private var mainList: MutableList<WidgetModel>? = null
    private var bannerNewSpecial: Banner<HHCHomeNewUserSpecialItemModel, HHCHomeNewUserSpecialAdapter?>? = null
    private var bannerOnline: Banner<OnlineFitnessCourse, ExerciseOnlineFitnessCourseAdapter?>? = null
    private val courseApi by lazy { RetrofitService.getAPIService(ICourseApi::class.java) }
    private var imageNewUserAdv: ImageView? = null
    private var navDistance: TextView? = null
    /**
     * Location states kept in locationStatus: DEF once permission and service are both available,
     * NO_PER when permission is missing, NO_SER when the system location service is off.
     */
    private var LOC_STAUS_DEF = 0
    private val LOC_STAUS_NO_PER = 1
    private val LOC_STAUS_NO_SER = 2
    private var locationStatus = LOC_STAUS_DEF
    private var mIsCanShowMark = false //当前状态是否可以显示新手指引
    /**
     * Set from getSelectDisableAiByUserResult only when the answer is true;
     * initHomeGuideSecondDialog reads it to pick the dialog height.
     */
    private var mIsShowAI = false //当前状态是否展示ai
    /**
     * Keeps the helper returned by showHomeBottomNoFaceButton so that a later index load can hide
     * the face bar once SPUtils.hasFace reports a face.
     */
    private var faceDialogHelper: DialogHelper? = null
    /**
     * Once-only guards: each bottom bar is shown at most once per fragment instance, however many
     * times the index data is reloaded.
     */
    private var isShowBottomVipView = false
    private var isShowBottomFaceView = false
    /**
     * Last successful index response, stored after loadCoachList has run.
     */
    private var indexInfo: HomeIndexInfo? = null
    /**
     * Single helper reused by showOpenPermissionLocationDialog; the other permission checks create
     * a fresh PermissionHelper each time.
     */
    private val mPermissionHelper: PermissionHelper = PermissionHelper.with(this)

    override fun isRegistEventBus(): Boolean {
        return true
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_home_new
    }

    /**
     * Creates the presenter this view reports to and loads the base analytics payload kept in map,
     * which most click handlers send with their event.
     */
    override fun initInjector() {
        mPresenter = HomePresenter(this)
        map = SPUtils.getUMClickMap()
    }

    override fun updateViews(isRefresh: Boolean) {

    }

    /**
     * Order matters: initHeaderView and initListener must run first because the location branch
     * below writes to views they look up. With both location permissions granted, checkLocationSer
     * decides whether to start locating; without them the tip is shown, the default city is
     * displayed and looked up, and the index is loaded from the member's saved position or the
     * default coordinates.
     */
    override fun initViews(savedInstanceState: Bundle?) {

        initHeaderView()
        initListener()
        getCardCoBrandTimeInfo()
        // Both fine and coarse location must be granted; either one missing takes the
        // no-permission branch.
        if (PermissionHelper.with(this)
                .checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            && PermissionHelper.with(this)
                .checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
        ) {
            locationCv?.visibility = View.GONE
            checkLocationSer()
        } else {
            locationCv?.visibility = View.VISIBLE
            // In this branch the permission is what is missing, so the hint is only changed when
            // the location service itself is on.
            if (GoSettingUtil.isLocServiceEnable(mContext)) {
                locationOpenHintTv?.text = "定位未开启，将无法获取离你最近的门店"
            }
            locationStatus =LOC_STAUS_NO_PER
            (getView()!!.findViewById<View>(R.id.tv_home_location) as TextView).text = "长沙市"
            getAreaIdByCityName("长沙市")
            // Shop members load around their saved y_postion as latitude and x_postion as
            // longitude; getHomeData swaps in the defaults if either is blank.
            if (SPUtils.isShopVip()) {
                getHomeData(UserInfoCache.getInstance().user?.y_postion,
                    UserInfoCache.getInstance().user?.x_postion)
            } else {
                getHomeData(
                    Constant.DEFAULT_LATITUDE.toString(),
                    Constant.DEFAULT_LONGITUDE.toString()
                )
            }
        }
        // Binds rvNav and the entrance click handling; selectIndexInfoSuccess fills navAdapter and
        // toggles rvNav once index data arrives.
        initNavList()
        (findViewById(R.id.home_scroll) as NestedScrollView)
            .setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { view, scrollX, scrollY, oldScrollX, oldScrollY ->
                val myScrollViewContentHeight: Int = view.getChildAt(0).height
                // The bottom is reached when the scroll offset plus the viewport height covers the
                // content height: with content 3000 px and a viewport of 800 px, scrollY 2200
                // fires. isMoreLoading is cleared before the request, so the burst of scroll
                // events near the bottom sends only one page request until a result callback sets
                // it again.
                if (scrollY + view.height >= myScrollViewContentHeight) {
                    println("到达底部，执行你需要的操作")
                    if (isMoreLoading) {
                        isMoreLoading = false
                        mPresenter?.getHomeCircleListData(currentPage)
                    }
                }
            })
    }

    /**
     * Analytics payload from SPUtils, filled in initInjector. Some click branches declare a local
     * map with the same name and add a sort key, which shadows this field inside that branch.
     */
    var map: Map<String, Any>? = null

    /**
     * Looks up and wires the store card, the location tip, the advert banner and the main list,
     * then hands off to the other init methods. It relies on findViewById, so it must run after
     * the layout is inflated.
     */
    private fun initHeaderView() {
        rvHomePics = findViewById(R.id.rv_home_shopPics) as RecyclerView?
        rvHomePics?.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        rvHomePics?.addItemDecoration(CommonItemDecoration.createHorizontalWithSpace())
        rvHomePics?.adapter = homeShopPicAdapter
        navDistance = findViewById(R.id.tv_home_nav_distance) as TextView?
        moreShopTv = findViewById(R.id.home_more_shop_tv) as TextView?
        moreShopTv?.setOnClickListener(this)
        locationCv = findViewById(R.id.ll_home_shop_location_tip) as View?
        locationOpenTv = findViewById(R.id.open_location_tv) as TextView?
        locationOpenHintTv = findViewById(R.id.tv_home_emptyHint_tip) as TextView?
        locationCv?.setOnClickListener {
            // With the system location service off the user is sent to enable it first; otherwise
            // isSettingOpen is set so that checkLocationPermission re-runs checkLocationSer after
            // the user returns, and the permission dialog is shown.
            if (!GoSettingUtil.isLocServiceEnable(mContext)) {
                showOpenSystemLocationDialog()
            } else {
                isSettingOpen = true
                showOpenLocationDialog()
            }
        }
        shopCountTv = findViewById(R.id.home_shop_img_count_tv) as TextView?
        shopCurrentTv = findViewById(R.id.home_shop_current_tv) as TextView?
        shopStatusTv = findViewById(R.id.home_shop_status_tv) as TextView?
        shopAddressTv = findViewById(R.id.home_shop_address_tv) as TextView?
        shopAddressTv?.setOnClickListener(this)
        shopDistanceTv = findViewById(R.id.home_distance_tv) as TextView?
        shopDistanceTv?.setOnClickListener(this)
        shopBusinessHoursTv = findViewById(R.id.home_time_tv) as TextView?
        (findViewById(R.id.home_shop_detail_tv) as View?)?.setOnClickListener(this)
        (findViewById(R.id.tv_home_contact_us) as View?)?.setOnClickListener(this)
        (findViewById(R.id.tv_home_shopVAS) as View?)?.setOnClickListener(this)
        (findViewById(R.id.tv_home_exercise_more) as View?)?.setOnClickListener(this)
        (findViewById(R.id.tv_home_exercise_plan) as View?)?.setOnClickListener(this)
        (findViewById(R.id.tv_home_exercise_ask) as View?)?.setOnClickListener(this)
        (findViewById(R.id.tv_home_more_circle) as View?)?.setOnClickListener(this)
        (findViewById(R.id.tv_home_exercise_data_plan) as View?)?.setOnClickListener(this)
        (findViewById(R.id.tv_home_exercise_record) as View?)?.setOnClickListener(this)
        (findViewById(R.id.tv_home_exercise_chat) as View?)?.setOnClickListener(this)
        (findViewById(R.id.tv_home_more_online) as View?)?.setOnClickListener(this)
        (findViewById(R.id.ll_home_shop_open) as View?)?.setOnClickListener(this)
        (findViewById(R.id.tv_home_shop_chose) as View?)?.setOnClickListener(this)

        // The main list sits inside the NestedScrollView home_scroll, so its own nested scrolling
        // is turned off and the outer view does the scrolling and the bottom detection.
        rvMain = findViewById(R.id.rv_main_list) as RecyclerView?
        if (rvMain != null) {
            val layoutManager = LinearLayoutManager(mContext)
            layoutManager.isSmoothScrollbarEnabled = true
            layoutManager.isAutoMeasureEnabled = true
            rvMain!!.layoutManager = layoutManager
            rvMain!!.isNestedScrollingEnabled = false
            rvMain!!.isFocusableInTouchMode = false
            rvMain!!.setHasFixedSize(true)
            rvMain!!.requestFocus()
        }

        banner = findViewById(R.id.banner_adv) as Banner<HomeHeadInfo.SysConfig, HomeBannerAdapter>?
        banner?.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int,
            ) {

            }

            // Counts one exposure each time a banner page is selected, in the shared advDateList.
            // Every entry whose adv_id matches the page's id gets exposure_num raised by one;
            // isNoDate is set to true when such a match is found, and when none matched a new
            // SaveAdvData with a count of 1 is appended.
            override fun onPageSelected(position: Int) {
                var isNoDate = false
                val data = homeBannerAdapter.getData(position)
                val id = data.id
                for (i in advDateList.indices) {
                    if (advDateList[i].adv_id == id) {
                        advDateList[i].exposure_num = advDateList[i].exposure_num + 1
                        isNoDate = true
                    }
                }
                if (advDateList.isEmpty()) {
                    advDateList.add(SaveAdvData(SPUtils.getUserId(), id, 1, 0, 1))
                }
                if (!isNoDate) {
                    advDateList.add(SaveAdvData(SPUtils.getUserId(), id, 1, 0, 1))
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }


        })
        //轮播点击事件
        homeBannerAdapter.setOnBannerListener { data: HomeHeadInfo.SysConfig, position: Int ->
            RetrofitService.getAPIService(ICommonApi::class.java)
                .addClickNum(data.id, SPUtils.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({ res -> if (!res.isSuccess) ToastUtils.showToast(res.messages) },
                    { t: Throwable -> ToastUtils.showToast(t.message) })
            // Each click first reports the advert id to addClickNum; that call runs on an IO
            // thread, is tied to the fragment lifecycle by bindToLife and only shows a toast on
            // failure. jumpType 2 opens a shop page when jumpTypeAndroid contains http and a
            // native page otherwise; jumpType 1 opens H5Activity; any other value navigates
            // nowhere but still logs the analytics event.
            if (data.jumpType == 2) {
                val name: String = data.jumpTypeAndroid
                if (name.contains("http")) {
                    DialogHelper.gotoShopH5(
                        mContext, data.jumpTypeAndroid, data.param, data.jumpTypeIOS,
                        data.id.toInt())
                } else {
                    // When the class path cannot be resolved the lambda returns here, so neither
                    // the page nor the click_banner event that follows is triggered.
                    if (CommonUtils.getClassByClassPath(data.jumpTypeAndroid) == null || CommonUtils.getClassByClassPath(
                            data.jumpTypeAndroid).equals("")) {
                        return@setOnBannerListener
                    }
                    DialogHelper.goToPage(
                        mContext,
                        data.jumpTypeAndroid,
                        data.param,
                        data.id.toInt()
                    )
                }
            } else if (data.jumpType == 1) {
                val intent: Intent = Intent(mContext, H5Activity::class.java)
                // The user id and platform are appended as query parameters: a jumpTypeAndroid of
                // P and user id 42 give P?pk=42&platform=android.
                intent.putExtra("url",
                    data.jumpTypeAndroid + "?pk=" + SPUtils.getUserId() + "&platform=android")
                intent.putExtra("title_name", data.adName)
                intent.putExtra("type", 1)
                intent.putExtra("advId", data.id)
                mContext.startActivity(intent)
            }
            // Adds the advert name under the name key to the tracking payload sent with
            // click_banner.
            var trackMap = SPUtils.getUMClickMapWithTrackInfo(mapOf("name" to data.adName))

            MobclickAgent.onEventObject(mContext, "click_banner", trackMap as MutableMap<String, Any>)
        }
        // The lifecycle observer ties the banner's auto play to this fragment; the adapter is
        // attached before start, and its pages come later from getHomeBannerResult.
        banner?.addBannerLifecycleObserver(this) //添加生命周期观察者
        banner?.setStartPosition(0)
        banner?.setAdapter(homeBannerAdapter)
        banner?.setIndicator(CircleIndicator(mContext))
        banner?.start()

        // Each of these looks its view up by id, so they also depend on the inflated layout.
        initMainAdvAdapter()
        initFunctionAdapter()
        initCircleAdapter()
        initOnlineCourseAdapter()


    }


    /**
     * Builds a fully qualified name by prefixing the app package, so className
     * module.SearchActivity in package com.ixnoro becomes com.ixnoro.module.SearchActivity. The
     * class is instantiated through its no-argument constructor and started only if the instance
     * is an Activity; any other class is ignored, and the lookup or construction exceptions
     * declared above reach the caller.
     */
    @Throws(ClassNotFoundException::class, IllegalAccessException::class, InstantiationException::class)
    fun navigateToActivity(context: Context, className: String) {
        when (val clazz = Class.forName("${context.packageName}.$className").newInstance()) {
            is Activity -> context.startActivity(Intent(context, clazz.javaClass))
        }
    }

    /**
     * The SP flag is checked first and set only inside the delayed block, after the dialog has
     * been shown, so the page appears at most once while the flag stays set. The one second delay
     * runs on the root view's message queue, and the page URL combines the nickname with the
     * birthday formatted by CommonUtils.
     */
    private fun showBirthDayDialog() {
        if (SPUtils.isBirthdayDialogShown()) return
        mRootView.postDelayed({
            val webViewDialog = WebViewDialogFragment()
            val webDialogData = WebDialogData()
            val birthday = CommonUtils.formatBirthday(UserInfoCache.getInstance().user?.brith)
            webDialogData.setUrl(Constant.AppUrl.getBirthdayUrl(SPUtils.getNickName(), birthday))
            webViewDialog.setDialogData(webDialogData)
            webViewDialog.show(mActivity, webViewDialog.getDialogData().getTag())
            SPUtils.setIsBirthdayDialogShown(true)
        }, 1000L)
    }

    /**
     * Delegates the co-branded card info request to HHCVipTimerManager while the views are set up.
     */
    private fun getCardCoBrandTimeInfo() {
        HHCVipTimerManager.newInstance().requestGetCoBrandCardInfo()
    }

    /**
     * Set just before the user is sent to a settings screen; checkLocationPermission, run 1.5 s
     * after each resume, reads and clears them. isSettingOpen leads to checkLocationSer,
     * isSettingSystemOpen to a combined permission and service check.
     */
    private var isSettingOpen = false
    private var isSettingSystemOpen = false

    /**
     * Dialog type 2 explains the location permission. When the user accepts, the stored denial
     * count decides the route: at 2 or more the app details page is opened, where the permission
     * can be granted by hand; below 2 the runtime request is made again.
     */
    private fun showOpenLocationDialog() {
        val permissionDialogFragment = PermissionDialogFragment(2)
        permissionDialogFragment.setBackBlock {
            if (HHCCommonShareManager.getDeniedLocationPermission() >= 2) {
                openAppInfoPage(mContext)
            } else {
                showOpenPermissionLocationDialog()
            }
        }
        permissionDialogFragment.show(getActivity(), "PermissionDialogFragment")
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the settings page start from any Context. isSettingOpen is set
     * before the launch so the resume check runs; if starting fails, the exception is caught and a
     * toast is shown instead, with the flag left set.
     */
    private fun openAppInfoPage(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.parse("package:" + context.packageName) // 设置应用包名
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) // 从非Activity上下文启动时需要添加
        }
        try {
            isSettingOpen = true
            context.startActivity(intent)
        } catch (e: Exception) {
            // 处理可能的异常
            e.printStackTrace()
            Toast.makeText(context, "无法打开应用信息", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Dialog type 7 covers the system location service; accepting sets isSettingSystemOpen before
     * the settings page is opened, so the resume check can tell this trip apart from the
     * permission one.
     */
    private fun showOpenSystemLocationDialog() {
        val permissionDialogFragment = PermissionDialogFragment(7)
        permissionDialogFragment.setBackBlock {
            isSettingSystemOpen = true
            HHCCommonShareManager.openLocationSettings(mContext)
        }
        permissionDialogFragment.show(getActivity(), "PermissionDialogFragment")
    }

    /**
     * Requests both location permissions at runtime. Granting still leaves the service check: with
     * the service off the state becomes NO_SER and the settings page is opened; with it on the tip
     * is hidden and MapLocationManager starts locating. A denial is recorded through
     * HHCCommonShareManager, which feeds the count that showOpenLocationDialog compares against 2.
     */
    private fun showOpenPermissionLocationDialog() {
        mPermissionHelper.setOnPermissionListener(object : PermissionHelper.OnPermissionListener {
            override fun onPermissionGranted() {
                if (!GoSettingUtil.isLocServiceEnable(mContext)) {
                    locationStatus = LOC_STAUS_NO_SER
                    locationCv?.visibility = View.VISIBLE
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    // This request sends the user to the system location settings. onActivityResult
                    // uses the same code to re-check the service.
                    startActivityForResult(intent, Constant.RequestCode.REQUEST_CODE_LOCATION_SERVER)
                } else {
                    locationCv?.visibility = View.GONE
                    locationStatus = LOC_STAUS_DEF
                    MapLocationManager.getInstance().startLocation()
                }
            }

            override fun onPermissionDenied() {
                HHCCommonShareManager.setDeniedLocationPermission()
            }
        }).requestPermission(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    /**
     * Three results are handled. Code 101 carries a chosen store: it is marked as chosen, which
     * selectIndexInfoSuccess uses to show the store content without location access, and the index
     * is reloaded around it. Code 102 carries a city with coordinates as strings, which update the
     * city label, the area lookup and the index. The location server code re-checks the service
     * after the settings page closes. For 101 and 102, results other than RESULT_OK are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                HHCCommonShareManager.getInstance().isChoseStore = true
                store = data?.getParcelableExtra("store")
                getHomeData(store?.y_postion, store?.x_postion)
            }
        } else if (requestCode == 102) {
            if (resultCode == Activity.RESULT_OK) {
                val city = data?.getStringExtra("city")
                val latitude = data?.getStringExtra("latitude")
                val longitude = data?.getStringExtra("longitude")
                (getView()?.findViewById<View>(R.id.tv_home_location) as TextView?)?.text = city
                getAreaIdByCityName(city.toString())
                getHomeData(latitude, longitude)
            }
        } else if (requestCode == Constant.RequestCode.REQUEST_CODE_LOCATION_SERVER) {
            if (!GoSettingUtil.isLocServiceEnable(mContext)) {
                locationStatus = LOC_STAUS_NO_SER
                locationCv?.visibility = View.VISIBLE
            } else {
                locationCv?.visibility = View.GONE
                locationStatus = LOC_STAUS_DEF
                MapLocationManager.getInstance().startLocation()
            }
        }
    }

    /**
     * Last coordinates sent to the index request, after the blank fallback.
     */
    private var latitude = ""
    private var longitude = ""
    /**
     * Either coordinate blank or null replaces both with the defaults, so a pair is never mixed:
     * ("12.5", "") becomes the default latitude and longitude. The chosen pair is stored in the
     * latitude and longitude fields and sent with the MENU key and the user id to selectIndexInfo.
     */
    private fun getHomeData(latitude: String?, longitude: String?) {
        if (latitude.isNullOrBlank() || longitude.isNullOrBlank()) {
            this.latitude = Constant.DEFAULT_LATITUDE.toString()
            this.longitude = Constant.DEFAULT_LONGITUDE.toString()
        } else {
            this.latitude = latitude
            this.longitude = longitude
        }
        mPresenter?.selectIndexInfo("MENU", this.latitude, this.longitude, SPUtils.getUserId())
    }

    /**
     * The city name must not be null here; the area returned to getAreaIdByCitySuccess is kept in
     * TempData, from where the store pickers receive it.
     */
    private fun getAreaIdByCityName(cityName: String?) {
        mPresenter?.getAreaIdByCity(cityName!!)
    }

    override fun getAreaIdByCitySuccess(area: Area) {
        TempData.setArea(area)
    }

    override fun getAreaIdByCityFailure(msg: String) {}
    /**
     * Routes clicks from the views registered in initHeaderView and initListener. Most branches
     * are wrapped in FastClickUtils.isFastClicked to drop repeated taps, and most log an analytics
     * event before navigating.
     */
    override fun onClick(v: View) {
        when (v.id) {

            // Both the nav location button and the store choice link open the near store picker
            // with the cached area and the current store.
            R.id.ll_home_nav_location, R.id.tv_home_shop_chose -> {
                if (!FastClickUtils.isFastClicked()) {
                    MobclickAgent.onEventObject(context, "click_select_store", map)
                    HHCSelectNearStoreActivity.launch(this@HomeNewFragment, TempData.getArea(), store)
                }
            }
           R.id.home_more_shop_tv -> {
               if (!FastClickUtils.isFastClicked()) {
                   MobclickAgent.onEventObject(context, "click_select_store", map)
                   HHCSelectNearStoreActivity.launch(this@HomeNewFragment, TempData.getArea(), store)
               }
            }
            // Both the address and the distance open the navigation dialog, which does nothing
            // when no store is set.
            R.id.home_shop_address_tv, R.id.home_distance_tv -> {
                if (!FastClickUtils.isFastClicked()) {
                    MobclickAgent.onEventObject(context, "click_store_address", map)
                    showMapNavigationDialog()
                }
            }
            // Needs a store, since the detail URL is built from its shopId; the web dialog takes
            // 90% of the real screen height, e.g. 2160 px on a 2400 px screen.
            R.id.home_shop_detail_tv -> {
                if (!FastClickUtils.isFastClicked()&&null!=store) {
                    MobclickAgent.onEventObject(context, "click_store_detail", map)
                    val webViewDialog = WebViewDialogFragment()
                    val webDialogData = WebDialogData()
                    webDialogData.setUrl(Constant.AppUrl.getShopDetailUrl(store?.shopId.toString()))
                    webViewDialog.setDialogData(webDialogData)
                    webViewDialog.setHeight((DisplayUtils.realHeight() * 0.9).toInt())
                    webViewDialog.show(mActivity, "shop_detail")
                }
            }
            R.id.tv_home_contact_us -> {
                if (!FastClickUtils.isFastClicked()) {
                    MobclickAgent.onEventObject(context, "click_store_contact", map)
                    callPhone()
                }
            }
            R.id.ll_home_nav_search -> if (!FastClickUtils.isFastClicked()) {
                MobclickAgent.onEventObject(mContext, "click_searching", map)
                SearchActivity.launch(mContext)
            }

            R.id.ll_home_nav_scan -> if (!FastClickUtils.isFastClicked()) {
                MobclickAgent.onEventObject(mContext, "click_main_scanning", map)
                startActivityForResult(Intent(activity, HHCCaptureActivity::class.java), HHCCaptureActivity.REQUEST_CODE)
            }

            // Unlike the location tip, this link goes straight to the permission dialog without
            // checking the system location service.
            R.id.ll_home_shop_open -> {
                showOpenLocationDialog()
            }
            2131297556 -> {
                if (SPUtils.isShopVip()) {
                    VipInfoActivity.launch(mContext, 0)
                } else {
                    val i = Intent(context, CardInfoActivity::class.java)
                    i.putExtra("openOrRenew", 1)
                    context!!.startActivity(i)
                }
            }
            // isHasPlan, set by the plan callback, chooses between the plan detail and the
            // questionnaire. The local map in the questionnaire branch shadows the field and adds
            // the sort key before the event is sent.
            R.id.tv_home_exercise_plan -> {
                if (!FastClickUtils.isFastClicked()) {
                    if (isHasPlan) {
                        MobclickAgent.onEventObject(context, "h_click_ai_plan_detail", map)
                        val intent = Intent(mContext, HHCAIExercisePlanDetailMainActivity::class.java)
                        intent.putExtra("ai_plan_id", planModel?.planId.toString())
                        startActivity(intent)
                    } else {
                        val map = SPUtils.getUMClickMap()
                        map["sort"] = "首页"
                        MobclickAgent.onEventObject(mContext, "h_click_ai_questionnaire", map)
                        startActivity(Intent(mContext, HHCAIExerciseStepPreActivity::class.java))
                    }
                }
            }
            R.id.tv_home_exercise_more -> {
                if (!FastClickUtils.isFastClicked()) {
                    MobclickAgent.onEventObject(this@HomeNewFragment.context, "exercise_module_more", map)
                    startActivity(Intent(mContext, HHCOldExerciseActivity::class.java))
                }
            }
            R.id.tv_home_exercise_ask -> {
                MobclickAgent.onEventObject(this@HomeNewFragment.context, "h_click_ai_chat", map)
                startActivity(Intent(mContext, HHCAIQuestionInputActivity::class.java))
            }
            // Posts FindTabEvent(1) and then starts MainActivity with the fragmentId extra set to
            // FindFragment.
            R.id.tv_home_more_circle -> {
                MobclickAgent.onEventObject(this@HomeNewFragment.context, "h_click_square_detail", map)
                FindTabEvent(1).post()
                val intent = Intent(mContext, MainActivity::class.java)
                intent.putExtra("fragmentId", "FindFragment")
                mContext.startActivity(intent)
            }
            // Unlike tv_home_exercise_plan, this button decides by whether planModel has been set
            // rather than by isHasPlan.
            R.id.tv_home_exercise_data_plan -> {
                if (planModel == null) {
                    val map = SPUtils.getUMClickMap()
                    map["sort"] = "首页"
                    MobclickAgent.onEventObject(mContext, "h_click_ai_questionnaire", map)
                    startActivity(Intent(mContext, HHCAIExerciseStepPreActivity::class.java))
                } else {
                    MobclickAgent.onEventObject(this@HomeNewFragment.context, "h_click_ai_plan_detail", map)
                    val intent = Intent(mContext, HHCAIExercisePlanDetailMainActivity::class.java)
                    intent.putExtra("ai_plan_id", planModel?.planId.toString())
                    startActivity(intent)
                }
            }
            R.id.tv_home_exercise_record -> {
                MobclickAgent.onEventObject(this@HomeNewFragment.context, "h_click_exercise_record_detail", map)
                startActivity(Intent(mContext, HHCOldExerciseActivity::class.java))
            }
            R.id.tv_home_exercise_chat -> {
                MobclickAgent.onEventObject(this@HomeNewFragment.context, "h_click_ai_chat", map)
                startActivity(Intent(mContext, HHCAIQuestionInputActivity::class.java))
            }
            // This branch sends a freshly read analytics map rather than the cached field.
            R.id.tv_home_more_online -> {
                val map = SPUtils.getUMClickMap()
                MobclickAgent.onEventObject(this@HomeNewFragment.context,
                    "click_online_course_more",
                    map)
                startActivity(Intent(this@HomeNewFragment.context, CourseFilterActivity::class.java))
            }
        // Opens the partner recruitment page, guarded against fast repeat taps.
        R.id.tv_home_shopVAS -> {
            if (!FastClickUtils.isFastClicked()) {
                H5Activity.goH5(mActivity, Constant.AppUrl.getPartnerRecruit(), "示例健身招募门店合作伙伴")
            }
        }
        }
    }

    /**
     * Draws a route from the position in TempData to the store; y_postion is read as latitude and
     * x_postion as longitude, both converted to Double, with an empty start label.
     */
    private fun showMapNavigationDialog() {
        if (store == null) return
        val fromLatLng = LatLng(TempData.getLatitude(), TempData.getLongitude())
        val toLatLng = LatLng(store?.y_postion?.toDouble(), store?.x_postion?.toDouble())
        val fragment = MapNavigationDialogFragment(fromLatLng, "", toLatLng, store?.shopName.toString())
        fragment.show(mActivity)
    }

    /**
     * Wires store photo clicks, the three nav bar buttons and pull to refresh; it uses
     * getView()!!, so it can only run once the view exists.
     */
    private fun initListener() {
        homeShopPicAdapter.setOnItemClickListener { adapter, view, position ->
            MobclickAgent.onEventObject(mContext, "click_store_pic", map)
            // A VR photo opens the store's VR page only when a store is set; other photos open the
            // viewer with the store id, name and the tapped picture URL.
            if (homeShopPicAdapter.getItem(position).isVrPic()) {
                store?.let {
                    val url = Constant.AppUrl.getVRUrl(store?.shopId)
                    val title = store?.shopName
                    H5Activity.goH5(mActivity, url, title)
                }
            } else {
                val shopId = store?.shopId.toString()
                val shopName = store?.shopName.toString()
                val picUrl = (homeShopPicAdapter.data[position] as ShopPic?)?.picUrl.toString()
                ShopPicViewerActivity.launch(mContext, shopId, shopName, picUrl)
            }
        }
        getView()!!.findViewById<LinearLayout>(R.id.ll_home_nav_search).setOnClickListener(this)
        getView()!!.findViewById<LinearLayout>(R.id.ll_home_nav_scan).setOnClickListener(this)
        getView()!!.findViewById<LinearLayout>(R.id.ll_home_nav_location).setOnClickListener(this)
        // Pull to refresh re-runs the location check only when there is neither a located position
        // nor a store; otherwise it reloads around the store, and a null store there falls back to
        // the default coordinates inside getHomeData.
        getView()!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_home).setColorSchemeResources(
            R.color.colorPrimary)
        getView()!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_home).setOnRefreshListener {
            if (TempData.getCurrentLocation() == null && store == null) checkLocationSer()
            else getHomeData(store?.y_postion, store?.x_postion)
        }


    }

    /**
     * Builds the list from phoneData's config_url values, an empty list when no index data has
     * arrived; picking an entry asks for confirmation before CommonUtils.callPhone dials that
     * label.
     */
    private fun callPhone() {
        val items = arrayListOf<String>()
        phoneData?.let { list ->
            for (data in list) {
                items.add(data.config_url)
            }
        }
        val dialog =
            ListDialogFragment().apply { updateList(items);setTitle("选择操作");setOnItemClickListener { _, label -> showContactUsDialog(label) } }
        dialog.show(mActivity, "call_phone")
    }

    private fun showContactUsDialog(phone: String) {
        showConfirmDialog(DialogData().apply {
            message = "是否联系客服\n$phone"
            tag = "contact_kefu"
        }, {
            CommonUtils.callPhone(phone, mContext)
        })
    }

    /**
     * Handles only the first location event after the fragment is created; isFirstLocation is
     * cleared at the end. A failed event keeps the default city and coordinates, but its location
     * is still stored in TempData.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun locationEvent(locationEvent: LocationEvent) {
        if (!isFirstLocation) return
        var city = "长沙市"
        var latitude = Constant.DEFAULT_LATITUDE
        var longitude = Constant.DEFAULT_LONGITUDE
        if (locationEvent.isSuccess) {
            city = locationEvent.location?.city.toString()
            latitude = locationEvent.location?.latitude!!
            longitude = locationEvent.location?.longitude!!
        }

        TempData.setAMapLocation(locationEvent.location)
        (getView()?.findViewById<View>(R.id.tv_home_location) as TextView?)?.text = city
        getAreaIdByCityName(city)
        var a = ("") to ("")
        // The located pair is used when the member has no shopId, or when the current store has a
        // shopId different from the member's; otherwise the member's saved y_postion and x_postion
        // are used. For a member with shopId 5 and no store yet, the second test is false because
        // store?.shopId is empty, so the saved position is used.
        if (TextUtils.isEmpty(UserInfoCache.getInstance().user?.shopId)
            || (UserInfoCache.getInstance().user?.shopId != store?.shopId
            && !TextUtils.isEmpty(store?.shopId))
        ) {
            a = (latitude.toString() to longitude.toString())
        } else {
            a = (UserInfoCache.getInstance().getUser()?.y_postion).toString() to (UserInfoCache.getInstance()
                .getUser()?.x_postion).toString()
        }

        getHomeData(a.first, a.second)
        isFirstLocation = false
        locationCv?.visibility = View.GONE
    }

    private var isFirstLocation = true

    /**
     * Central handler for the index response. It fills the entrance grid, saves the phone list,
     * updates the store card, then decides the card reminders and the location tip from
     * userCardList before requesting the other sections and stopping the refresh spinner.
     */
    override fun selectIndexInfoSuccess(data: HomeIndexInfo) {
        if (data.entrance == null || data.entrance!!.isEmpty()) {
            rvNav?.visibility = View.GONE
        } else {
            rvNav?.visibility = View.VISIBLE
            navAdapter.setList(data.entrance)
        }
        phoneData = data.phone
        SPUtils.setPhoneData(data.phone)
        updateStore(data.shopInfo)
        var isNoCard = false
        var isToVip = false
        // A missing or empty card list marks a new user, for whom the new user bottom bar is
        // offered once per fragment instance.
        if (data.userCardList == null || data.userCardList.isEmpty()) {
            isNoCard = true
        }
        if (isNoCard) {
            imageNewUserAdv?.setImageResource(R.drawable.home_middle_adv_newuser)
            if (!isShowBottomVipView){
                DialogHelper(this).showHomeBottomVipButton()
                isShowBottomVipView = true
            }
            switchShopAndBanner(false)
        } else {
            switchShopAndBanner(true)
            imageNewUserAdv?.setImageResource(R.drawable.home_middle_adv_newuser)
            //到期前7天内显示
            val shouldShow7Days: MutableList<HomeVipCardModel> = mutableListOf()
            // Among active cards (flag 1) with 0 to 6 days left, the one with the fewest remaining
            // days is kept for the reminder bar: remaining days 3, 10 and 5 keep the card with 3,
            // since 10 is outside the range and 5 is larger.
            var shouldShow7 : HomeVipCardModel? = null
            for (item in data.userCardList!!) {
                if (item.flag == 1) {
                    val tmp = item.remainDays
                    if (tmp in 0..6) {
                        shouldShow7Days.add(item)
                        if (shouldShow7 == null || shouldShow7.remainDays > item.remainDays){
                            shouldShow7 = item
                        }
                    }
                }
            }
            // Cards with flag 0 are counted and the one with the smallest remainDays is tracked.
            // When every card has flag 0 the user is treated like a non-member (isToVip) and the
            // reminder uses that card instead of an active one; when at least one card has another
            // flag, isHasCard is set.
            var expiredDaysCount = 0
            var expiredLeastDaysCards: HomeVipCardModel? = null
            for (item in data.userCardList!!) {
                if (item.flag == 0) {
                    expiredDaysCount += 1
                    if (expiredLeastDaysCards == null || expiredLeastDaysCards.remainDays > item.remainDays){
                        expiredLeastDaysCards = item
                    }

                }
            }
            if (expiredDaysCount == data.userCardList!!.size) {
                // With no location access and no chosen store, the tip is shown and the city label
                // is reset to the default city.
                if (HHCCommonShareManager.getInstance().havePermissionAndLocationService(mContext)){
                    locationCv?.visibility = View.GONE
                } else{
                    if (!HHCCommonShareManager.getInstance().isChoseStore) {
                        locationCv?.visibility = View.VISIBLE
                        (getView()?.findViewById<View>(R.id.tv_home_location) as TextView?)?.text = "长沙市"
                    }

                }
                isToVip = true
                shouldShow7 = expiredLeastDaysCards
            }
            else{
                HHCCommonShareManager.getInstance().isHasCard = true
            }
            if (null != shouldShow7 && !isShowBottomVipView){
                DialogHelper(this).showHomeBottomVipRemainButton(shouldShow7)
                isShowBottomVipView = true
            }
            // A recorded face hides the face bar if one was shown; without a face the bar is shown
            // once and its helper is kept for hiding later.
            if (SPUtils.hasFace()){
                println("face")
                faceDialogHelper?.hideHomeBottomFace()
            } else{
                if (!isShowBottomFaceView){
                    faceDialogHelper = DialogHelper(this).showHomeBottomNoFaceButton()
                    isShowBottomFaceView = true
                }

            }
        }
        // New users and users whose cards all have flag 0 see the store content only when location
        // is usable or a store has been chosen; otherwise the empty state and the tip are shown.
        // Users holding a card with another flag always see the store content.
        if (isNoCard || isToVip) {
            if (HHCCommonShareManager.getInstance().havePermissionAndLocationService(mContext)){
                locationCv?.visibility = View.GONE
                getView()!!.findViewById<LinearLayout>(R.id.ll_home_shop_empty).visibility = View.GONE
                getView()!!.findViewById<LinearLayout>(R.id.ll_home_shop_content).visibility = View.VISIBLE
            }
            else{
                if (HHCCommonShareManager.getInstance().isChoseStore){
                    getView()!!.findViewById<LinearLayout>(R.id.ll_home_shop_empty).visibility = View.GONE
                    getView()!!.findViewById<LinearLayout>(R.id.ll_home_shop_content).visibility = View.VISIBLE
                } else{
                    locationCv?.visibility = View.VISIBLE
                    getView()!!.findViewById<LinearLayout>(R.id.ll_home_shop_empty).visibility = View.VISIBLE
                    getView()!!.findViewById<LinearLayout>(R.id.ll_home_shop_content).visibility = View.GONE
                    (getView()?.findViewById<View>(R.id.tv_home_location) as TextView?)?.text = "长沙市"
                }

            }

        } else {
            getView()!!.findViewById<LinearLayout>(R.id.ll_home_shop_empty).visibility = View.GONE
            getView()!!.findViewById<LinearLayout>(R.id.ll_home_shop_content).visibility = View.VISIBLE
        }



        // The whole menu list becomes a single banner page: the adapter receives a list holding
        // one list, so every entry sits on page one.
        val bannerList = data.appHomeConfig?.appHomeMenu
        if (!bannerList.isNullOrEmpty()) {
            if (data.appHomeConfig?.appHomeMenu != null && data.appHomeConfig?.appHomeMenu!!.isNotEmpty()) {
                val list = ArrayList<List<AppHomeMenuModel>>()
                list.add(data.appHomeConfig.appHomeMenu)
                homeFunctionBannerAdapter.update(list)
            }
        }


        // currentPage is reset before the feed request so the first result replaces the feed
        // instead of appending. The banner, top banner, similar course and AI flag requests
        // follow, each answered by its own callback.
        loadCoachList(data)
        indexInfo = data
        currentPage = 1
        mPresenter?.getHomeCircleListData(currentPage)
        mPresenter?.getHomeBannerData()
        mPresenter?.getHomeTopNewUserBannerData()
        mPresenter?.getSimilarCourseByUserData(SPUtils.getUserId())
        mPresenter?.getSelectDisableAiByUserData()
        getView()!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_home).isRefreshing = false


    }

    /**
     * True while another page may exist; set by the result callbacks and cleared by the scroll
     * listener just before it requests the next page.
     */
    private var isMoreLoading = false
    /**
     * Page 1 replaces the adapter's items and later pages append. A page with more than 11 items,
     * so 12 or more, counts as full: the page number advances and scrolling may load more;
     * anything shorter stops paging. This callback shares currentPage and isMoreLoading with the
     * circle feed.
     */
    override fun getHomeShopGoodsResult(data: MutableList<ShopList>) {
        if (currentPage == 1) {
            shopAdapter.update(data)
        } else {
            shopAdapter.loadMore(data)
        }
        if (data.size > 11) {
            currentPage++
            isMoreLoading = true
        } else {
            isMoreLoading = false
        }
    }

    /**
     * Same paging rule as the goods list: after page 1 returns 12 posts, currentPage becomes 2 and
     * the next bottom reach requests page 2; if page 2 returns 8, isMoreLoading turns false and
     * the scroll listener requests nothing more until a new full page re-enables it.
     */
    override fun getHomeCircleResult(data: MutableList<MemberPost>) {
        if (currentPage == 1) {
            circleAdapter.update(data)
        } else {
            circleAdapter.loadMore(data)
        }
        if (data.size > 11) {
            currentPage++
            isMoreLoading = true
        } else {
            isMoreLoading = false
        }
    }

    override fun getHomeBannerResult(data: MutableList<HomeHeadInfo.SysConfig>) {
        homeBannerAdapter.update(data)
    }

    /**
     * The top banner is hidden for an empty list and only built from a non-empty one, so an empty
     * response leaves the old pages in place but hidden.
     */
    override fun getHomeTopNewUserBannerResult(data: MutableList<HomeHeadInfo.SysConfig>) {
        bannerMainNewAdv?.visibility = if (data.isEmpty()) View.GONE else View.VISIBLE
        if (data.isNotEmpty() && null != bannerMainNewAdv) {
            bannerMainNewAdv!!.create(data as List<HomeHeadInfo.SysConfig?>)
        }
    }

    /**
     * Tells the plan button whether the last plan result held a plan.
     */
    private var isHasPlan = false
    /**
     * A null plan means none exists: the prompt texts are shown and isHasPlan is cleared. dayType
     * 0 marks a rest day, whose fixed title replaces the plan name.
     */
    override fun getHomeSelectProgressSportPlanResult(data: HHCAIPlanListModel?) {
        if (data == null) {
            (getView()!!.findViewById<View>(R.id.tv_home_plan_title) as TextView).text = "评估身体现状,来定制你的专属健身计划吧"
            (getView()!!.findViewById<View>(R.id.tv_home_exercise_plan) as TextView).text = "去定制"
            isHasPlan = false
        } else {
            if (data.dayType == 0) {
                (getView()!!.findViewById<View>(R.id.tv_home_plan_title) as TextView).text = "今天是休息日 '适当的休息，是健身的主要秘诀之一'"
            } else {
                (getView()!!.findViewById<View>(R.id.tv_home_plan_title) as TextView).text =
                    data.planName
            }
            (getView()!!.findViewById<View>(R.id.tv_home_exercise_plan) as TextView).text = "去查看"
            isHasPlan = true
            planModel = data
        }

    }

    /**
     * dayTimes is treated as minutes; zero or less shows the empty state and clears the date. The
     * date label takes the second and third parts of selectDate split on dashes, so a Y-M-D string
     * shows month and day; fewer than three parts leave the label unchanged.
     */
    override fun getHomeExerciseDataResult(data: MotionData) {
        if (data.dayTimes > 0) {
            if (data.selectDate.contains("-")) {
                val sse: List<String> = data.selectDate.split("-")
                if (sse.size > 2) {
                    val month = sse[1]
                    val day = sse[2]
                    (getView()!!.findViewById<View>(R.id.tv_home_exercise_date) as TextView).text =
                        (month + "月" + day + "日健身数据")
                }
            }
            (getView()!!.findViewById<View>(R.id.ll_left_content) as LinearLayout).visibility =
                View.VISIBLE
            (getView()!!.findViewById<View>(R.id.ll_left_empty) as LinearLayout).visibility =
                View.GONE
            (getView()!!.findViewById<View>(R.id.tv_home_exercise_ask) as TextView).visibility =
                View.VISIBLE
            // A positive calorie total shows the number; otherwise the clickable record prompt
            // replaces it.
            if (data.allCalorie > 0) {
                (getView()!!.findViewById<View>(R.id.tv_home_exercise_kcal) as TextView).text =
                    data.allCalorie.toString()
                (getView()!!.findViewById<View>(R.id.tv_home_write_record) as TextView).visibility = View.GONE
                (getView()!!.findViewById<View>(R.id.ll_home_kcal) as LinearLayout).visibility = View.VISIBLE
            }
            else{
                (getView()!!.findViewById<View>(R.id.tv_home_write_record) as TextView).visibility = View.VISIBLE
                (getView()!!.findViewById<View>(R.id.ll_home_kcal) as LinearLayout).visibility = View.GONE
                setupKcalTextView()
            }
            // Under an hour only the first pair is used. From 60 up the value is split: 135 gives
            // 2 hours and 15 minutes in both pairs, while 120 gives 2 hours with the minute pair
            // set to INVISIBLE, which keeps its space in the layout.
            if (data.dayTimes < 60) {
                (getView()!!.findViewById<View>(R.id.tv_home_exercise_date_0) as TextView).text =
                    data.dayTimes.toString()
                (getView()!!.findViewById<View>(R.id.tv_home_exercise_date_unit_0) as TextView).text =
                    "分钟"
                (getView()!!.findViewById<View>(R.id.tv_home_exercise_date_1) as TextView).visibility =
                    View.INVISIBLE
                (getView()!!.findViewById<View>(R.id.tv_home_exercise_date_unit_1) as TextView).visibility =
                    View.INVISIBLE
            } else {
                val hour: Int = data.dayTimes / 60
                val minute: Int = data.dayTimes % 60
                if (minute == 0) {
                    (getView()!!.findViewById<View>(R.id.tv_home_exercise_date_0) as TextView).text =
                        hour.toString()
                    (getView()!!.findViewById<View>(R.id.tv_home_exercise_date_unit_0) as TextView).text =
                        "小时"
                    (getView()!!.findViewById<View>(R.id.tv_home_exercise_date_1) as TextView).visibility =
                        View.INVISIBLE
                    (getView()!!.findViewById<View>(R.id.tv_home_exercise_date_unit_1) as TextView).visibility =
                        View.INVISIBLE
                } else {
                    (getView()!!.findViewById<View>(R.id.tv_home_exercise_date_0) as TextView).text =
                        hour.toString()
                    (getView()!!.findViewById<View>(R.id.tv_home_exercise_date_unit_0) as TextView).text =
                        "小时"
                    (getView()!!.findViewById<View>(R.id.tv_home_exercise_date_1) as TextView).text =
                        minute.toString()
                    (getView()!!.findViewById<View>(R.id.tv_home_exercise_date_unit_1) as TextView).text =
                        "分钟"
                    (getView()!!.findViewById<View>(R.id.tv_home_exercise_date_1) as TextView).visibility =
                        View.VISIBLE
                    (getView()!!.findViewById<View>(R.id.tv_home_exercise_date_unit_1) as TextView).visibility =
                        View.VISIBLE
                }
            }
        } else {
            (getView()!!.findViewById<View>(R.id.ll_left_content) as LinearLayout).visibility =
                View.GONE
            (getView()!!.findViewById<View>(R.id.ll_left_empty) as LinearLayout).visibility =
                View.VISIBLE
            (getView()!!.findViewById<View>(R.id.tv_home_exercise_ask) as TextView).visibility =
                View.GONE
            (getView()!!.findViewById<View>(R.id.tv_home_exercise_date) as TextView).text = ""
        }
    }

    /**
     * Builds the record prompt. The colour span covers indices 0 to 24, the full 24 characters of
     * fullText, so any edit to the text must keep that end within its length or setSpan throws.
     * The clickable part is found by search: it starts at index 13, after the opening bracket, and
     * ends at 23, before the closing one, where it is shrunk to 90% and made clickable.
     */
    private fun setupKcalTextView() {
        val textView = getView()!!.findViewById<TextView>(R.id.tv_home_write_record)
        val fullText = "未查到您的器械运动记录，【您可手动补充运动记录】"
        val spannable = SpannableStringBuilder(fullText)

        // 默认文本颜色
        spannable.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.black_606266)),
            0, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // 可点击部分
        val clickStart = fullText.indexOf("您可手动补充运动记录", 0)
        if (clickStart != -1) {
            val clickEnd = clickStart + "您可手动补充运动记录".length
            spannable.setSpan(
                RelativeSizeSpan(0.9f),
                clickStart, clickEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            spannable.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        MobclickAgent.onEventObject(this@HomeNewFragment.context, "exercise_module_more", map)
                        startActivity(Intent(this@HomeNewFragment.mContext, HHCOldExerciseActivity::class.java))
                    }

                    // Keeping the default draw state applies the link colour and underline, so
                    // setLinkTextColor below decides the colour of the clickable part.
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                    }
                },
                clickStart, clickEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            textView.setLinkTextColor(ContextCompat.getColor(mContext, R.color.color_FF5D33))

        }

        // 设置TextView属性
        textView.text = spannable
        // LinkMovementMethod is what delivers taps to the ClickableSpan; the transparent highlight
        // removes the tap background.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.highlightColor = Color.TRANSPARENT
    }

    override fun getsimilarCourseResult(data: MutableList<ExerciseTabContent>) {
        // Without a first tab nothing changes. Only courses with a non-empty course list are kept
        // for the banner.
        val exerciseTabContent: ExerciseTabContent = data.firstOrNull() ?: return
        val list = ArrayList<OnlineFitnessCourse>()
        // smallList must not be null; courses that are null or carry no course list are skipped,
        // so the banner may receive an empty list.
        for (course in exerciseTabContent.smallList!!) {
            if ((course?.courseList?.isNotEmpty()) == true) {
                list.add(course)
            }
        }
        homeOnlineBannerAdapter.update(list)
    }

    /**
     * When AI is enabled both panels are shown and the exercise and plan requests are made; when
     * disabled the panels are hidden and no further request is sent.
     */
    override fun getSelectDisableAiByUserResult(data: Boolean) {
        if (data) {
            (getView()!!.findViewById<View>(R.id.ll_home_fitness_data) as LinearLayout).visibility = View.VISIBLE
            (getView()!!.findViewById<View>(R.id.ll_home_plan) as LinearLayout).visibility =
                View.VISIBLE
            mIsShowAI = data
            mPresenter?.getHomeExerciseData()
            mPresenter?.getSelectProgressSportPlanData()
        } else {
            (getView()!!.findViewById<View>(R.id.ll_home_fitness_data) as LinearLayout).visibility = View.GONE
            (getView()!!.findViewById<View>(R.id.ll_home_plan) as LinearLayout).visibility =
                View.GONE
        }
    }

    /**
     * Stops the refresh spinner and shows the presenter's message.
     */
    override fun selectIndexInfoFail(msg: String) {
        getView()!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_home).isRefreshing = false
        ToastUtils.showToast(msg)
    }

    private val navAdapter: HomeNavAdapter by lazy { HomeNavAdapter() }
    /**
     * Entrance items are laid out four per row. Clicks dispatch on the item's nums code: 5004
     * opens the course filter, 10001 the spokes person ranking, 4005 the coach list for the
     * current store, and 9001 the card info screen in physicalList mode; any other code does
     * nothing.
     */
    private fun initNavList() {
        rvNav = findViewById(R.id.rv_nav_list) as RecyclerView?
        if (rvNav != null) {
            var grid = GridLayoutManager(rvNav!!.context, 4)
            grid.orientation = GridLayoutManager.VERTICAL
            grid.isAutoMeasureEnabled = true
            rvNav!!.layoutManager = grid
            rvNav!!.adapter = navAdapter
        }
        navAdapter.setOnItemClickListener { adapter, view, position ->
            var item = navAdapter.getItem(position)
            if (FastClickUtils.isFastClicked()) return@setOnItemClickListener
            when (item.nums) {
                5004 -> {
                    MobclickAgent.onEventObject(mContext, "click_course_filter", map)
                    startActivity(Intent(mContext, CourseFilterActivity::class.java))
                }

                10001 -> {
                    MobclickAgent.onEventObject(mContext, "click_spokes_person", map)
                    SpokesPersonWholeRankActivity.launch(mContext)
                }

                4005 -> {
                    MobclickAgent.onEventObject(mContext, "click_personal_coach", map)
                    PersonalCoachListActivity.launch(mContext, store)
                }

                9001 -> {
                    val i = Intent(context, CardInfoActivity::class.java)
                    i.putExtra("type", "physicalList")
                    context!!.startActivity(i)
                }
            }
        }
    }


    /**
     * Shows the advert banner only when the index has sysConfigs, then rebuilds mainList with
     * three sections in order: private_lesson with no items, partner, and shop_goods backed by
     * goodsList.
     */
    private fun loadCoachList(data: HomeIndexInfo) {
        if (data.sysConfigs.isEmpty()) {
            banner?.visibility = View.GONE
        } else {
            banner?.visibility = View.VISIBLE
        }
        mainList = ArrayList()
        val bannerItem = WidgetModel()
        bannerItem.widgetType = "banner"

        val goodsItem = WidgetModel()
        goodsItem.widgetType = "shop_goods"
        goodsItem.widgetItems = goodsList as List<ItemWidgetSuper>

        val partnerItem = WidgetModel()
        partnerItem.widgetType = "partner"

        val courseItem = WidgetModel()
        courseItem.widgetType = "line_course"
        courseItem.widgetItems = data.similarCourse as List<ItemWidgetSuper>?
        mainList?.add(WidgetModel().apply {
            widgetType = "private_lesson"
            widgetItems = arrayListOf()
        })
        mainList?.add(partnerItem)
        mainList?.add(goodsItem)
        configureMainAdapter(data)
    }

    private fun configureMainAdapter(data: HomeIndexInfo) {
    }

    private fun switchShopAndBanner(isVip: Boolean) {
    }

    private fun updateCoachList(list: List<CoachInfo>) {
    }

    /**
     * Publishes the store to TempData and fills the photo strip, count, address, status, hours,
     * distance and title. The photos arrive as Gson LinkedTreeMap entries; a null store, a
     * non-list value or an empty list yield one placeholder photo with type 0 and no URL.
     */
    private fun updateStore(store: Store?) {
        this.store = store
        TempData.setStore(this.store)
        if (store?.shopPic == null || store.shopPic !is MutableList<*>) {
            var p = ArrayList<ShopPic>()
            p.add(ShopPic("0", ""))
            homeShopPicAdapter.setList(p)
        } else {
            var list: List<LinkedTreeMap<String, Any?>> =
                store.shopPic as MutableList<LinkedTreeMap<String, Any?>>
            var p = ArrayList<ShopPic>()
            if (list.isEmpty()) {
                p.add(ShopPic("0", ""))
                homeShopPicAdapter.setList(p)
            } else {
                for (map in list) {
                    // Missing keys fall back to an empty URL and type 0.0. Gson reads JSON numbers
                    // as Double, so a type of 1 becomes the string 1.0.
                    var picUrl = if (map.containsKey("picUrl")) map["picUrl"].toString() else ""
                    var picType =
                        if (map.containsKey("picType")) map["picType"].toString() else 0.0
                    p.add(ShopPic(picType.toString(), picUrl))
                }
                // Sorting compares picType as strings, descending, so 1.0 is listed before 0.0.
                homeShopPicAdapter.setList(p.sortedByDescending { it.picType })
            }
        }
        shopCountTv?.text = store?.shopPicCount.toString()
        // The count label is visible only above 1 photo; a null count is read as 1 and hidden.
        shopCountTv?.let {
            it.visibility = if ((store?.shopPicCount ?: 1) > 1) View.VISIBLE else View.INVISIBLE
        }

        // The shop address is shown from the character after the first "市" onward. If there is no
        // "市", indexOf returns -1, so startIndex is 0 and the whole address is kept. Without shop
        // info the rest is skipped.
        if (store == null) return
        val startIndex = store.shopAddr.orEmpty().indexOf("市") + 1
        var address = store.shopAddr.orEmpty().substring(startIndex)
        shopAddressTv?.text = address

        shopCurrentTv?.text = store.shopName
        (getView()?.findViewById<View>(R.id.tv_home_location) as TextView?)?.text = store.shopName
        // Status label by shop_flag: 0 uses the server text, 1 compares the current time with
        // today's opening hours, 2 and any other value use the server text or a fallback label.
        // For flag 1 with hours 06:00 to 22:00, a time of 23:00 is at or past the end and shows
        // the resting label, as does exactly 06:00.
        if (store.shop_flag == 0) {
            shopStatusTv?.text = "[" + store.shop_flag_text + "...]"
        } else if (store.shop_flag == 1) {    // 营业中
            if (!TextUtils.isEmpty(store.shop_begin_time) && !TextUtils.isEmpty(store.shop_end_time)) {
                val now = System.currentTimeMillis()
                val date = DateFormatUtils.long2Str(now, "yyyy-MM-dd")
                val startTime: Long =
                    DateFormatUtils.str2Long(date + " " + store.shop_begin_time, "yyyy-MM-dd HH:mm")
                val endTime: Long =
                    DateFormatUtils.str2Long(date + " " + store.shop_end_time, "yyyy-MM-dd HH:mm")
                shopStatusTv?.text =
                    if (!store.shop_flag_text.isNullOrEmpty()) "[${store.shop_flag_text}]"
                    else "[营业中...]"
                if (startTime + 1 > now || now >= endTime) {
                    shopStatusTv?.text = "[休息中...]"
                }
            }
        } else if (store.shop_flag == 2) {    // 建设中
            shopStatusTv?.text =
                if (!store.shop_flag_text.isNullOrEmpty()) "[${store.shop_flag_text}...]"
                else "[建设中...]"
        } else {  // 停业
            shopStatusTv?.text =
                if (!store.shop_flag_text.isNullOrEmpty()) "[${store.shop_flag_text}...]"
                else "[停业中...]"
        }
        // setShopStatus then recomputes the label from this.store, set at the start of this
        // method, and also toggles the open status view.
        setShopStatus();
        // The hours are shown as the begin and end strings received, with no parsing.
        shopBusinessHoursTv?.text = "全年无休 早" + store.shop_begin_time + "~晚" + store.shop_end_time

        val l1 = TempData.getLatitude()
        val l2 = TempData.getLongitude()

        // A store without coordinates is measured at 0.0, 0.0. The distance, formatted with scale
        // 2 by CommonUtils, is shown only when both permission and service are available;
        // otherwise both labels are cleared.
        var lat = store.y_postion?.toDouble() ?: 0.0
        var lng = store.x_postion?.toDouble() ?: 0.0
        val distance = MapLocationManager.calculateDistance(l1, l2, lat, lng)
        val distanceStr = CommonUtils.getDistanceByScale(2, distance)
        if (HHCCommonShareManager.getInstance().havePermissionAndLocationService(mContext)){
            navDistance?.text = "距离我" + distanceStr + "km"
            this.shopDistanceTv?.text = "距离${distanceStr}KM 导航>"
        } else{
            navDistance?.text = ""

            this.shopDistanceTv?.text = ""
        }

        // Only a shop member whose saved shopId matches this store sees the my store title; anyone
        // else sees the current store title.
        if (SPUtils.isShopVip()) {
            val myShopId = SPUtils.get("shopId", "")
            if (store.shopId == myShopId) {
                (getView()!!.findViewById<View>(R.id.tv_home_shopTitle) as TextView).text = "我的门店"
            } else {
                (getView()!!.findViewById<View>(R.id.tv_home_shopTitle) as TextView).text = "当前门店"
            }
        } else {
            (getView()!!.findViewById<View>(R.id.tv_home_shopTitle) as TextView).text = "当前门店"
        }
    }

    /**
     * The guide sequence starts only while SPUtils.isFirstShowMark is true. Completing the first
     * dialog opens the second, the second opens the fifth, and the fifth ends with an empty
     * listener; the third leads to the fourth and the fourth to the fifth.
     */
    private fun initHomeGuideFirstDialog() {
        if (SPUtils.isFirstShowMark()) {
            val dialog = HHCHomeGuideFirstDialogFragment(mActivity)
            dialog.setOnCompleteNextListener {
                initHomeGuideSecondDialog()
            }
            dialog.show()
        }
    }

    private fun initHomeGuideSecondDialog() {
        // The second dialog receives 1140 when the AI panels are shown and 210 otherwise.
        var height = if (!mIsShowAI) {
            210
        } else 1140

        val dialog = HHCHomeGuideSecondDialogFragment(mActivity, height)
        dialog.setOnCompleteNextListener {
            initHomeGuideFifthDialog()
        }
        dialog.show()
    }

    private fun initHomeGuideThirdDialog() {
        val dialog = HHCHomeGuideThirdDialogFragment(mActivity)
        dialog.setOnCompleteNextListener {
            initHomeGuideFourthDialog()
        }
        dialog.show()
    }

    private fun initHomeGuideFourthDialog() {
        val dialog = HHCHomeGuideFourthDialogFragment(mActivity)
        dialog.setOnCompleteNextListener {
            initHomeGuideFifthDialog()
        }
        dialog.show()
    }

    private fun initHomeGuideFifthDialog() {
        val dialog = HHCHomeGuideFifthDialogFragment(mActivity)
        dialog.setOnCompleteNextListener {
        }
        dialog.show()
    }

    /**
     * Numeric fields are expected as Double and truncated to Int: a deviceId of 12.0 becomes 12,
     * and a missing or non-Double field becomes 0. A missing deviceName becomes an empty string,
     * and nothing starts if the fragment has no activity.
     */
    override fun onPowerFulScanner(params: Map<String, Any>) {
        if (null == params) {
            ToastUtils.showToast("获取不到力量器械信息")
            return
        }
        val deviceId = if (params["deviceId"] is Double) (params["deviceId"] as Double).toInt()
        else 0
        val shopId = if (params["shopId"] is Double) (params["shopId"] as Double).toInt()
        else 0
        val deviceName = params["deviceName"] as String? ?: ""
        val planUrl = params["planUrl"] as String?
        val liveUrl = params["liveUrl"] as String?
        activity?.let {
            // A missing planUrl or liveUrl is passed as an empty string.
            ScanGuideActivity.lauch(
                it,
                deviceId,
                shopId,
                deviceName,
                planUrl ?: "",
                liveUrl ?: ""
            )
        }
    }

    /**
     * Shows the presenter's message when the scan result cannot be used.
     */
    override fun onPowerFulScanner(msg: String) {
        ToastUtils.showToast(msg)
    }

    override fun onTiZhiScanner() {
        HealthCheckActivity.launch(this.mContext)
    }

    override fun onNoHintScanner() {}

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun birthDayEvent(birthDayEvent: BirthDayEvent) {
        showBirthDayDialog()
    }

    /**
     * Passes the scanned data from a ScanEvent, with the user id, to the presenter's getScanData.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun loginEvent(scanEvent: ScanEvent) {
        mPresenter?.getScanData(scanEvent.scannerData, SPUtils.getUserId())
    }

    /**
     * Reloads the index around the current store, or around the defaults when there is none.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun addHotEvent(event: SpokesPersonAddHotEvent) {
        getHomeData(store?.y_postion, store?.x_postion)
    }

    /**
     * Refetches the user profile after a role change and saves it with SPUtils.putBat on success;
     * a null response or an error is ignored.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun roleChangeEvent(event: RoleChangeEvent) {
        RetrofitService.getAPIService(IUserApi::class.java)
            .getUserInfo(SPUtils.getLoginType(), SPUtils.getUserName())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ res ->
                run {
                    if (null == res) return@subscribe
                    if (res.isSuccess) {
                        SPUtils.putBat(res.data)
                    }
                }
            }, { t ->
            })
    }

    /**
     * Re-asks for the AI flag; when it comes back true, the exercise and plan requests run again.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun updatePlanDataEvent(event: UpdatePlanStateEvent) {
        mPresenter?.getSelectDisableAiByUserData()
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun showNewGuideEvent(event: ShowNewUserGuideEvent) {
        // A shown guide event marks that the new user guide may be displayed.
        if(event.isShow){
            mIsCanShowMark = true
        }else{
            if(mIsShowAI){
                event.isCanShow
            }
        }

    }

    /**
     * After profile changes the index is reloaded with the member's saved position for shop
     * members, or with the defaults for others.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun modifyUserInfoEvent(event: ModifyUserInfoEvent) {
        if (SPUtils.isShopVip()) {
            getHomeData(UserInfoCache.getInstance().user?.y_postion, UserInfoCache.getInstance().user?.x_postion)
        } else {
            getHomeData(
                Constant.DEFAULT_LATITUDE.toString(),
                Constant.DEFAULT_LONGITUDE.toString()
            )
        }

    }


    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun shopVipOpenEvent(event: ShopVipOpenEvent) {
    }

    /**
     * A store chosen elsewhere is marked as chosen and becomes the current store before the
     * reload; updateStore later replaces it with the shopInfo from the index response.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun updateHomeStoreEvent(event: HomeStoreEvent) {
        var shopInfo = event.shopInfo
        HHCCommonShareManager.getInstance().isChoseStore = true
        store = shopInfo
        getHomeData(store?.y_postion, store?.x_postion)
    }

    /**
     * Starts the location check again when another screen asks for it.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun updateHomeLocationEvent(event: StoreStartLocationEvent) {
        checkLocationSer()
    }

    /**
     * With the location service off, the home is loaded around the default city and the member's
     * or default coordinates, with the tip shown. With the service on, locating starts only when
     * both permissions are granted; without them the tip is shown and no index request is made
     * here.
     */
    private fun checkLocationSer() {
        if (!GoSettingUtil.isLocServiceEnable(mContext)) {
            locationStatus = LOC_STAUS_NO_SER
            locationCv?.visibility = View.VISIBLE
            if (GoSettingUtil.isLocServiceEnable(mContext)) {
                locationOpenHintTv?.text = "定位未开启，将无法获取离你最近的门店"
            }
            (getView()!!.findViewById<View>(R.id.tv_home_location) as TextView).text = "长沙市"
            getAreaIdByCityName("长沙市")
            if (SPUtils.isShopVip()) {
                getHomeData(UserInfoCache.getInstance().user?.y_postion, UserInfoCache.getInstance().user?.x_postion)
            } else {
                getHomeData(
                    Constant.DEFAULT_LATITUDE.toString(),
                    Constant.DEFAULT_LONGITUDE.toString()
                )
            }
        } else {
            if (PermissionHelper.with(this)
                    .checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                && PermissionHelper.with(this)
                    .checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
            ) {
                locationCv?.visibility = View.GONE
                locationStatus = LOC_STAUS_DEF
                MapLocationManager.getInstance().startLocation()
            } else {
                locationCv?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Runtime request for both permissions: granting hands over to checkLocationSer, denying
     * records NO_PER, shows the permission hint and loads the home around the default city with
     * the member's or default coordinates.
     */
    private fun requestPermissions() {
        PermissionHelper.with(this).setOnPermissionListener(object : PermissionHelper.OnPermissionListener {
            override fun onPermissionGranted() {
                locationCv?.visibility = View.GONE
                checkLocationSer()
            }

            override fun onPermissionDenied() {
                locationCv?.visibility = View.VISIBLE
                locationOpenHintTv?.text = "开启定位权限，才可匹配附近门店"
                locationStatus = LOC_STAUS_NO_PER
                (getView()!!.findViewById<View>(R.id.tv_home_location) as TextView).text = "长沙市"
                getAreaIdByCityName("长沙市")
                if (SPUtils.isShopVip()) {
                    getHomeData(UserInfoCache.getInstance().user?.y_postion, UserInfoCache.getInstance().user?.x_postion)
                } else {
                    getHomeData(
                        Constant.DEFAULT_LATITUDE.toString(),
                        Constant.DEFAULT_LONGITUDE.toString()
                    )
                }
            }
        }).requestPermission(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    /**
     * Rewrites the status label from the current store in two passes; the second pass runs after
     * the first, so its label is the one left on screen. In the second pass a flag 1 store with
     * both hours counts as open only after the opening time and before the closing time, and the
     * open status view is hidden when store.isOpen() is true. Any exception is printed and the
     * label keeps its last value.
     */
    private fun setShopStatus() {
        try {
            if (store?.shop_flag == 1) {
                if (!TextUtils.isEmpty(store?.shop_begin_time) && !TextUtils.isEmpty(
                        store?.shop_end_time)
                ) {
                    val now = System.currentTimeMillis();
                    val date = DateFormatUtils.long2Str(now, "yyyy-MM-dd");
                    val startTime = DateFormatUtils.str2Long(
                        date + " " + store?.shop_begin_time,
                        "yyyy-MM-dd HH:mm"
                    );
                    val endTime = DateFormatUtils.str2Long(
                        date + " " + store?.shop_end_time,
                        "yyyy-MM-dd HH:mm"
                    );
                    val text = store?.shop_flag_text;
                    if (startTime < now && now < endTime) {
                        shopStatusTv?.setText(
                            if (!text.isNullOrEmpty()) "[${text}...]"
                            else "[营业中...]"
                        );

                    } else {
                        shopStatusTv?.setText(text);
                    }
                }
            } else {
                shopStatusTv?.setText(
                    if (!store?.shop_flag_text.isNullOrEmpty()) "[${store?.shop_flag_text}...]" else "[停业中...]")
            }
            if (store?.shop_flag == 0) {
                shopStatusTv?.setText("[" + store?.shop_flag_text + "...]");
            } else if (store?.shop_flag == 1) {    // 营业中
                if (!TextUtils.isEmpty(store?.shop_begin_time) && !TextUtils.isEmpty(
                        store?.shop_end_time)
                ) {
                    val now = System.currentTimeMillis();
                    val date = DateFormatUtils.long2Str(now, "yyyy-MM-dd");
                    val startTime = DateFormatUtils.str2Long(
                        date + " " + store?.shop_begin_time,
                        "yyyy-MM-dd HH:mm"
                    );
                    val endTime = DateFormatUtils.str2Long(
                        date + " " + store?.shop_end_time,
                        "yyyy-MM-dd HH:mm"
                    );
                    val text = store?.shop_flag_text;
                    if (startTime + 1 > now || now >= endTime) {
                        shopStatusTv?.setText("[休息中...]");

                    } else {
                        shopStatusTv?.setText(
                            if (!text.isNullOrEmpty()) "[${text}]" else "[营业中...]"
                        );
                    }
                    if (store?.isOpen() == true) {
                        getView()!!.findViewById<TextView>(R.id.home_shop_isopen_status_tv)?.setVisibility(
                            View.GONE
                        );
                    } else {
                        getView()!!.findViewById<TextView>(R.id.home_shop_isopen_status_tv)?.setVisibility(
                            View.VISIBLE
                        );
                    }
                }
            } else if (store?.shop_flag == 2) {    // 建设中
                shopStatusTv?.setText(
                    if (!store?.shop_flag_text.isNullOrEmpty()) "[${store?.shop_flag_text}...]" else "[建设中...]"
                );
            } else {  // 停业
                shopStatusTv?.setText(
                    if (!store?.shop_flag_text.isNullOrEmpty()) "[${store?.shop_flag_text}...]" else "[停业中...]"
                );

            }

        } catch ( e :Exception) {
            e.printStackTrace();
        }
    }

    /**
     * The top banner loop resumes here and stops in onPause. The settings flags are checked 1.5 s
     * after every resume, on the main thread.
     */
    override fun onResume() {
        super.onResume()
        bannerMainNewAdv?.startLoop()
        // 延迟检查权限设置结果
        Handler(Looper.getMainLooper()).postDelayed({ checkLocationPermission() }, 1500L)
    }

    override fun onPause() {
        super.onPause()
        bannerMainNewAdv?.stopLoop()
    }

    /**
     * Configures the top advert pager: auto play every 3000 ms, looping, 500 ms scroll animation.
     * Page clicks follow the same click count and jump rules as the main banner but log
     * h_click_mainadv; the clicked item is read from the pager's data with a non-null assertion.
     */
    private fun initMainAdvAdapter() {
        bannerMainNewAdv =
            findViewById(R.id.banner_main_adv_new) as BannerViewPager<HomeHeadInfo.SysConfig?>?
        if (null != bannerMainNewAdv) {
            bannerMainNewAdv!!.setAdapter(homeMainAdvBannerNewAdapter)
            bannerMainNewAdv!!.setIndicatorStyle(0) //设置指示器默认样式
            bannerMainNewAdv!!.setIndicatorGravity(0) //设置指示器对齐方式
            bannerMainNewAdv!!.setIndicatorSliderColor(
                ContextCompat.getColor(mContext, R.color.white),
                ContextCompat.getColor(mContext, R.color.colorPrimary)
            )

            bannerMainNewAdv!!.setRoundCorner(30) // 圆角半径
            bannerMainNewAdv!!.setAutoPlay(true) // 自动轮播
            bannerMainNewAdv!!.setInterval(3000) // 轮播间隔时间
            bannerMainNewAdv!!.setCanLoop(true) //循环播放
            bannerMainNewAdv!!.setScrollDuration(500) // 滚动持续时间
            //轮播点击事件
            bannerMainNewAdv!!.setOnPageClickListener { clickView, position ->
                val data = bannerMainNewAdv?.data!![position]!!
                RetrofitService.getAPIService(ICommonApi::class.java)
                    .addClickNum(data.id, SPUtils.getUserId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLife())
                    .subscribe({ res -> if (!res.isSuccess) ToastUtils.showToast(res.messages) },
                        { t: Throwable -> ToastUtils.showToast(t.message) })
                if (data.jumpType == 2) {
                    if (data.jumpTypeAndroid.contains("http")) {
                        DialogHelper.gotoShopH5(
                            mContext, data.jumpTypeAndroid, data.param, data.jumpTypeIOS,
                            data.id.toInt())
                    } else {
                        if (CommonUtils.getClassByClassPath(data.jumpTypeAndroid) == null || CommonUtils.getClassByClassPath(
                                data.jumpTypeAndroid).equals("")) {
                            // An unresolved class path ends the click here, before the analytics
                            // event.
                            return@setOnPageClickListener
                        }
                        DialogHelper.goToPage(
                            mContext,
                            data.jumpTypeAndroid,
                            data.param,
                            data.id.toInt()
                        )
                    }
                } else if (data.jumpType == 1) {
                    val intent: Intent = Intent(mContext, H5Activity::class.java)
                    intent.putExtra("url",
                        data.jumpTypeAndroid + "?pk=" + SPUtils.getUserId() + "&platform=android")
                    intent.putExtra("title_name", data.adName)
                    intent.putExtra("type", 1)
                    intent.putExtra("advId", data.id)
                    mContext.startActivity(intent)
                }
                var trackMap = SPUtils.getUMClickMapWithTrackInfo(mapOf("name" to data.adName))
                MobclickAgent.onEventObject(mContext, "h_click_mainadv", trackMap as MutableMap<String, Any>)
            }
        }
    }

    /**
     * Card pager without auto loop; a tapped card opens the card info screen for that card's
     * shopId.
     */
    private fun initVipAdapter() {

        bannerVip = findViewById(R.id.banner_home_vip) as Banner<HomeVipCardModel, HHCHomeVipAdapter?>?
        bannerVip?.setStartPosition(0)
        bannerVip?.setIndicator(RectangleIndicator(mContext))
        // 自定义点击事件
        cardAdapter = HHCHomeVipAdapter()
        cardAdapter?.setOnBannerListener { data: HomeVipCardModel, position: Int ->
            val intent = Intent(context, CardInfoActivity::class.java)
            intent.putExtra("shopId", data.shopId)
            context!!.startActivity(intent)
        }
        bannerVip?.addBannerLifecycleObserver(this) //添加生命周期观察者
        bannerVip?.setAdapter(cardAdapter, false)
        bannerVip?.isAutoLoop(false)

    }

    /**
     * The function menu pager shows the single page built in selectIndexInfoSuccess; auto looping
     * is off and page clicks have no action.
     */
    private fun initFunctionAdapter() {
        bannerFunction =
            findViewById(R.id.banner_home_function) as Banner<List<AppHomeMenuModel>, HHCHomeFunctionAdapter?>?
        bannerFunction?.setStartPosition(0)
        homeFunctionBannerAdapter.setOnBannerListener { data: List<AppHomeMenuModel>, position: Int ->
        }
        bannerFunction?.addBannerLifecycleObserver(this) //添加生命周期观察者
        bannerFunction?.setAdapter(homeFunctionBannerAdapter, false)
        bannerFunction?.isAutoLoop(false)
    }

    /**
     * Two column staggered grid for posts; moving items between spans lets the layout fill gaps
     * left by items of different heights. The cast requires rv_home_circle to exist in the layout,
     * and a tapped post opens its moment detail by msgId.
     */
    private fun initCircleAdapter() {
        val rvCircle = getView()?.findViewById<View>(R.id.rv_home_circle) as RecyclerView
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS
        rvCircle.addItemDecoration(SpacesItemDecoration(15))
        rvCircle.adapter = circleAdapter
        rvCircle.layoutManager = layoutManager
        circleAdapter.setOnItemClickListener { position: Int, data: MemberPost ->
            MomentsDetailActivity.launch(mContext, data.msgId.toString());
        }

    }

    /**
     * The online course banner does not auto loop; a course click with a null courseId is ignored.
     */
    private fun initOnlineCourseAdapter() {
        bannerOnline = findViewById(R.id.banner_home_online_fitness_course) as Banner<OnlineFitnessCourse, ExerciseOnlineFitnessCourseAdapter?>?
        bannerOnline?.setAdapter(homeOnlineBannerAdapter);
        bannerOnline?.isAutoLoop(false)

        homeOnlineBannerAdapter.setCourseClickListener { view, courseId, channelId ->
            courseId?.let {
                MobclickAgent.onEventObject(
                    mContext,
                    "click_main_course",
                    SPUtils.getUMClickMap()
                )
                OnlineFitnessCourseDetailActivity.launch(mContext, courseId)
            }
        }
    }

    /**
     * Fills the new user special banner with four empty models, for 0 to 3 inclusive; their clicks
     * have no action.
     */
    private fun initNewUserSpecialAdapter() {
        bannerNewSpecial =
            findViewById(R.id.banner_home_newuser_activity) as Banner<HHCHomeNewUserSpecialItemModel, HHCHomeNewUserSpecialAdapter?>?
        bannerNewSpecial?.setStartPosition(0)
        bannerNewSpecial?.setIndicator(RectangleIndicator(mContext))
        homeNewSpeacialBannerAdapter.setOnBannerListener { data: HHCHomeNewUserSpecialItemModel, position: Int ->

        }
        bannerNewSpecial?.addBannerLifecycleObserver(this) //添加生命周期观察者
        bannerNewSpecial?.setAdapter(homeNewSpeacialBannerAdapter, false)
        bannerNewSpecial?.isAutoLoop(false)
        val list1: MutableList<HHCHomeNewUserSpecialItemModel> = ArrayList()
        for (i in 0..3) {
            val itemModel = HHCHomeNewUserSpecialItemModel()
            list1.add(itemModel)
        }
        homeNewSpeacialBannerAdapter.update(list1)
    }

    /**
     * Four fixed guide steps with types 0 to 3. Types 0, 1 and 2 open the store picker, the base
     * card list and face input, the last one guarded against fast taps; type 3 has no action.
     */
    private fun initNewUserGuideAdapter() {
        val rvGuide = getView()?.findViewById<View>(R.id.rv_home_newuser_guide) as RecyclerView

        rvGuide.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        rvGuide.adapter = guideNewAdapter
        rvGuide.addItemDecoration(SpacesItemDecoration(10))
        val list2: MutableList<HHCHomeNewUserGuideItemModel> = ArrayList()
        val listData = listOf(
            mapOf("title" to "选门店", "type" to 0),
            mapOf("title" to "成为会员", "type" to 1),
            mapOf("title" to "录入门禁", "type" to 2),
            mapOf("title" to "刷脸入店", "type" to 3)
        )
        for (i in listData) {
            val itemModel = HHCHomeNewUserGuideItemModel()
            itemModel.name = i["title"].toString()
            itemModel.type = i["type"] as Int
            list2.add(itemModel)
        }

        guideNewAdapter.setList(list2)
        guideNewAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as HHCHomeNewUserGuideItemModel
            if (item.type == 0) {

                SelectNearStoreActivity.launch(this@HomeNewFragment, TempData.getArea())

            } else if (item.type == 1) {
                val i = Intent(context, CardInfoActivity::class.java)
                i.putExtra("type", "baseCardList")
                mContext.startActivity(i)
            } else if (item.type == 2) {
                if (!FastClickUtils.isFastClicked()) {
                    FaceInputActivity.launch(mContext)
                }
            }
        }
    }

    /**
     * Adds two identical placeholder items, for indices 0 and 1, with a fixed name.
     */
    private fun initNewUserKnowsAdapter() {
        val rv1 = getView()?.findViewById<View>(R.id.rv_home_newuser_knows) as RecyclerView
        rv1.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        rv1.adapter = knowsNewAdapter
        rv1.addItemDecoration(SpacesItemDecoration(0))
        val list2: MutableList<HHCHomeNewUserKnowsItemModel> = ArrayList()
        for (i in 0..1) {
            val itemModel = HHCHomeNewUserKnowsItemModel()
            itemModel.name = "示例健身房有什么111111"
            list2.add(itemModel)
        }
        knowsNewAdapter.setList(list2)
    }

    override fun getHomePartnerResult(data: MutableList<HHCPartnerModel>) {

    }

    /**
     * When the fragment is shown again after being hidden, the status bar is switched back to
     * light mode.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            StatusBarUtil.setLightMode(mActivity)
        }
    }

    /**
     * Each flag is cleared before it is acted on, so one return from a settings page is handled
     * once. After the system location page, usable location starts locating, otherwise the tip
     * returns and the permission request is made; after the app settings page, checkLocationSer
     * re-evaluates everything.
     */
    private fun checkLocationPermission() {
        Log.d("Permission", "检查权限...")
        if (isSettingSystemOpen) {
            isSettingSystemOpen = false;
            if (HHCCommonShareManager.getInstance().havePermissionAndLocationService(mContext)){
                locationCv?.visibility = View.GONE
                MapLocationManager.getInstance().startLocation()
            }
            // 如果仍未授予，可提示用户或重试
            else {
                locationCv?.visibility = View.VISIBLE
                showOpenPermissionLocationDialog()
            }
        }

        if (isSettingOpen) {
            isSettingOpen = false;
            checkLocationSer()
        }
    }

    companion object {
        /**
         * Lives in the companion, so the exposure counts collected by onPageSelected are shared by
         * every instance in the process and outlive a single fragment.
         */
        var advDateList: MutableList<SaveAdvData> = ArrayList()

        @JvmStatic
        fun newInstance(): HomeNewFragment {
            return HomeNewFragment()
        }
    }
}
