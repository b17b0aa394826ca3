/*
 * Drives the home screen: a collapsing header with city and scan buttons, a banner, a menu grid, a
 * notice marquee, the current shop card, a VIP card, a horizontal trainer strip, seven date tabs
 * and a course list with booking actions. updateViews starts the loads through the presenter, and
 * the presenter answers through the IHomeView callbacks below. infoSuc or getShopsByAreaIdSuccess
 * sets the shared store, then teachers are fetched for that shop, and teacher success or failure
 * calls queryClassInfo for the selected date tab. The fields store, area, city, lat, lon and
 * selectedTabIndex are shared across these callbacks. RxBus subscriptions made in initViews are
 * held in compositeDisposable until onDestroy.
 */
package com.ixnoro.module.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.OnClick
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.framwork.rxbus.RxBus
import com.framwork.utils.DateUtils
import com.framwork.utils.ToastUtils
import com.framwork.utils.helper.recyleview.RecyclerViewHelper
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.ixnoro.R
import com.ixnoro.adapter.HomeMenuAdapter
import com.ixnoro.adapter.home.HomeBannerAdapter
import com.ixnoro.adapter.home.TrainerAdapter
import com.ixnoro.api.model.LatLng
import com.ixnoro.api.model.home.Area
import com.ixnoro.api.model.home.HomeCourse
import com.ixnoro.api.model.home.HomeHeadInfo
import com.ixnoro.api.model.home.HomeInfo
import com.ixnoro.api.model.home.Store
import com.ixnoro.api.model.home.teach.PrivateCoach
import com.ixnoro.api.model.home.teach.PrivateCoachDetail
import com.ixnoro.injector.components.home.DaggerHomeComponent
import com.ixnoro.injector.modules.home.HomeModule
import com.ixnoro.module.BigPhotoActivity
import com.ixnoro.module.CaptureActivity
import com.ixnoro.module.H5Activity
import com.ixnoro.module.HHCCaptureActivity
import com.ixnoro.module.MainActivity
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.module.home.fitness.FitnessActivity
import com.ixnoro.module.home.group.GroupActivity
import com.ixnoro.module.home.group.GroupDetailActivity
import com.ixnoro.module.home.mini.MiniActivity
import com.ixnoro.module.home.mini.MiniDetailActivity
import com.ixnoro.module.home.personal.PrivateTeachActivity
import com.ixnoro.module.home.personal.PrivateTeachDetailActivity
import com.ixnoro.module.home.video.VideoCourseActivity
import com.ixnoro.module.mation.healthcheck.HealthCheckActivity
import com.ixnoro.module.mation.healthcheck.ScanGuideActivity
import com.ixnoro.module.my.MySingleFaceActivity
import com.ixnoro.module.my.apparatusguide.ApparatusGuideActivity
import com.ixnoro.module.my.vip.VipCenterActivity
import com.ixnoro.module.view.home.IHomeView
import com.ixnoro.presenter.home.IHomePresenter
import com.ixnoro.rxbus.event.AppointmentCourseEvent
import com.ixnoro.rxbus.event.LocationEvent
import com.ixnoro.rxbus.event.MessageEvent
import com.ixnoro.rxbus.event.ScanEvent
import com.ixnoro.utils.CalendarUtil
import com.ixnoro.utils.GoSettingUtil
import com.ixnoro.utils.LogAppUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.Utils
import com.ixnoro.utils.amap.MapLocationManager
import com.ixnoro.widget.CustomCoordinatorLayout
import com.ixnoro.widget.dialog.BottomChooseDialog
import com.ixnoro.widget.dialog.CommonDialog
import com.ixnoro.widget.dialog.HomeInfoDialog
import com.ixnoro.widget.marqueeview.MarqueeView
import com.tbruyelle.rxpermissions2.RxPermissions
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import javax.inject.Inject
import kotlin.math.abs

/**
 * Acts as the presenter's view through IHomeView and as the click listener for the header views
 * that are registered with `this`.
 */
class HomeFragment : BaseFragment<IHomePresenter>(), IHomeView, View.OnClickListener {

    /**
     * Log tag passed to every LogAppUtil call in this class.
     */
    internal val TAG = HomeFragment::class.java.simpleName

    companion object {

        // 选择城市
        const val REQUEST_CODE_CITY = 102
        /**
         * Passed when the system location settings screen is opened; the matching onActivityResult
         * branch restarts location on RESULT_OK.
         */
        const val REQUEST_CODE_LOCATION_SERVER = 887
        /**
         * Request code for SelectNearStoreActivity; on RESULT_OK its "store" Parcelable extra
         * replaces the current store.
         */
        const val REQUEST_CODE_STORE = 101

        @JvmStatic
        fun newInstance(): HomeFragment {
            // Takes no arguments; everything the fragment shows is loaded later in updateViews.
            return HomeFragment()
        }
    }

    /**
     * Read once from the "user_id" key in initInjector and sent with booking, info and class
     * queries; empty when nothing is stored.
     */
    internal var userId = ""
    /**
     * Set by getAreaIdByCitySuccess, or rebuilt from stored values in getAreaIdByCityFailure;
     * passed as a Parcelable extra to the course screens and stays null until one of those
     * callbacks runs.
     */
    private var area: Area? = null
    internal var city: String? = null

    /**
     * Current position sent to the info request and used as the user's point on the map dialog,
     * re-read from SPUtils with fixed default coordinates before each load.
     */
    internal var lat = 0.0
    internal var lon = 0.0

    /**
     * userId is read before the component is built, so it is already set when any injected member
     * or presenter call needs it; HomeModule receives this fragment as the view.
     */
    override fun initInjector() {
        userId = SPUtils.get("user_id", "") as String
        DaggerHomeComponent.builder().applicationComponent(appComponent).homeModule(HomeModule(this)).build().inject(this)
    }

    protected override fun attachLayoutRes(): Int {
        return R.layout.fragment_home
    }

    @BindView(R.id.home_rv)
    lateinit var homeRv: RecyclerView

    @Inject
    lateinit var homeAdapter: BaseMultiItemQuickAdapter<HomeCourse, BaseViewHolder>

    @Inject
    lateinit var trainerAdapter: TrainerAdapter

    @BindView(R.id.menu_rv)
    lateinit var menuRv: RecyclerView

    /**
     * Built in initHomeMenuAdapter, not injected, and filled by preInfoSuc with a mix of DictValue
     * and Menu items.
     */
    lateinit var homeMenuAdapter: HomeMenuAdapter

    /**
     * Both are found inside headerView, so they stay null until initHeaderView has run; preInfoSuc
     * hides marqueeLl when there are no notices.
     */
    var marqueeLl : LinearLayout? = null
    var marqueeView: MarqueeView<*>? = null

    /**
     * Shop shown in the header card, set by infoSuc, getShopsByAreaIdSuccess or the store picker
     * result; methods that read it either check for null first or expect one of those to have run.
     */
    private var store: Store? = null
    /**
     * Filled only by getShopsByAreaIdSuccess and handed as a list extra to the store picker.
     */
    private var storeList: List<Store> ? = null

    // 定位控件相关
    private var shopCurrentTv: TextView? = null
    private var shopStatusTv: TextView? = null
    private var shopBusinessHoursTv: TextView? = null
    private var shopDistanceTv: TextView? = null
    /**
     * Parallel lists filled by initTime: tab i shows tabTitleList[i] and queryClassInfo sends
     * tabTimeList[i] as the class date.
     */
    private val tabTitleList = ArrayList<String>()
    private val tabTimeList = ArrayList<String>()
    /**
     * Index of the selected date tab; starts at 0, matching the first tab that initTime adds.
     */
    private var selectedTabIndex: Int = 0

    // 教练相关
    private var trainerAllTv: TextView? = null
    private var trainerRl: RelativeLayout? = null
    private var trainerRv: RecyclerView? = null

    /**
     * Inflated once in initHeaderView and added as the course adapter's header; most nullable view
     * fields below are looked up inside it.
     */
    private var headerView: View? = null
    /**
     * Empty-state footer; added to homeAdapter when a course list is empty and removed when it has
     * items.
     */
    private var footView: View? = null
    private var courseTabL: TabLayout? = null
    private var courseTitleTv: TextView? = null

    /**
     * Kept so a showing map dialog can be dismissed before a new one is built and cancelled in
     * onDestroyView.
     */
    private var bottomChooseDialog: BottomChooseDialog? = null
    private var homeInfoDialog: HomeInfoDialog? = null

    private var openVipTv: TextView? = null
    private var vipInfoTv: TextView? = null
    private var vipTitleTv: TextView? = null

    @BindView(R.id.coordinatorLayout)
    lateinit var coordinatorLayout: CustomCoordinatorLayout

    @BindView(R.id.back_iv)
    lateinit var backIv: ImageView

    @BindView(R.id.banner)
    lateinit var banner: Banner<HomeHeadInfo.SysConfig, HomeBannerAdapter>

    /**
     * Replaced on every preInfoSuc that carries banner configs.
     */
    private var homeBannerAdapter: HomeBannerAdapter? = null

    @BindView(R.id.appBarLayout)
    lateinit var appBarLayout: AppBarLayout

    @BindView(R.id.home_cv)
    lateinit var cardView: CardView

    @BindView(R.id.home_scan_iv)
    lateinit var scanIv : ImageView

    @BindView(R.id.home_scan_tv)
    lateinit var scanTv : TextView

    @BindView(R.id.location_tv)
    lateinit var locationTv : TextView

    /**
     * Fades the shop card and switches the header between light and dark styles as the app bar
     * collapses. verticalOffset runs from 0 when expanded to -totalScrollRange when fully
     * collapsed; with a range of 300 and an offset of -150 the alpha is 1 - 0.5 = 0.5.
     */
    private fun initAppBarListener() {
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                synchronized(this@HomeFragment) {
                    val totalScrollRange = appBarLayout.totalScrollRange
                    val alpha = 1f - abs((verticalOffset / totalScrollRange.toFloat()))

                    cardView.alpha = alpha

                    // Pull-to-refresh is enabled only while the app bar is fully expanded, so a
                    // downward drag in the middle of a collapse scrolls the bar instead of
                    // refreshing.
                    if (mSwipeRefresh != null)
                        mSwipeRefresh.isEnabled = verticalOffset >= 0

                    // status records the last applied style (1 expanded, 2 collapsed), so repeated
                    // callbacks at the same end return early; offsets between the ends change only
                    // the alpha and keep the current style.
                    if (verticalOffset == 0) {
                        if (status == 1) {
                            return
                        }
                        status = 1
                        // 状态栏颜色 设置为白色 图标颜色 白色图标
                        StatusBarUtil.setDarkMode(activity)
                        StatusBarUtil.setTranslucentForCoordinatorLayout(activity, 0)

                        // Expanded style: white location icon, white text and white scan icon over
                        // the banner.
                        var drawable = resources.getDrawable(R.mipmap.positioning_home_icon)
                        locationTv?.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                        context?.let {
                            val color = ContextCompat.getColor(context!!, R.color.white)
                            locationTv.setTextColor(color)
                        }
                        scanIv.setImageResource(R.mipmap.scanning_home_icon)
                        scanTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))

                    } else if (abs(verticalOffset) >= totalScrollRange) {
                        if (status == 2) {
                            return
                        }
                        status = 2
                        // 状态栏颜色 设置为黑色 图标颜色 黑色图标
                        StatusBarUtil.setLightMode(activity)
                        var drawable = resources.getDrawable(R.mipmap.positioning_home_black_icon)
                        locationTv?.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)

                        scanIv.setImageResource(R.mipmap.scanning_home_black_icon)
                        locationTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.title))
                        scanTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.title))
                    }
                }
            }
        })
    }

    /**
     * 0 before the first callback, then 1 or 2 as set by the app bar listener.
     */
    @Volatile
    private var status: Int = 0
    /**
     * Lets the LocationEvent subscriber react to the first event only; it is cleared on that
     * event, so later events are ignored while it stays false.
     */
    internal var isFirstLoc = true
    /**
     * Set to true once infoSuc has delivered shop data.
     */
    private var isInfoSuc = false
    /**
     * Stored by updateViews; infoSuc and infoFail finish the refresh indicator only when it is
     * set, and several callbacks clear it after finishing.
     */
    private var isRefresh = false
    /**
     * Handles taps on the status button of a course row: status 0 books, 1 only reports that the
     * user is queued, 2 offers to cancel a booking or queue place.
     */
    private fun initHomeAdapterChildClick() {
        homeAdapter.setOnItemChildClickListener { _, view, position ->
            val homeCourse = homeAdapter.getItem(position)
            val id = view.id
            val intent: Intent?
            when (id) {

                R.id.course_status_tv -> when (homeCourse.status) {
                    0 ->

                        // 预约
                        // 这里要判断一下是类别 还是课程
                        when {
                            "普通班课" == homeCourse.teamClassName -> {

                                val courseId = ""
                                val action = 1 // 预约
                                mPresenter!!.courseBooking(action, "" + homeCourse.class_type, courseId, "" + homeCourse.class_id, userId)
                            }
                            "限时秒杀" == homeCourse.teamClassName -> {

                                //判断是否是vip，否则提示跳转到购买vip的页面
                                val vipOutTimeStr = SPUtils.get("vip_out_time", "") as String
                                // With no stored "vip_out_time" the user is sent to
                                // VipRenewalActivity and no event is posted.
                                if (TextUtils.isEmpty(vipOutTimeStr)) {
                                    intent = Intent(activity, VipRenewalActivity::class.java)
                                    startActivity(intent)
                                    return@setOnItemChildClickListener
                                }

                                // 在这里调用RxBus 发出消息
                                val appointmentCourseEvent = AppointmentCourseEvent(AppointmentCourseEvent.FLASH_COURSE)
                                appointmentCourseEvent.setClassInfo(homeCourse)
                                RxBus.getDefault().post(appointmentCourseEvent)

                            }
                            "小班排队课" == homeCourse.teamClassName -> {

                                val smallTeamCourseEvent = AppointmentCourseEvent(AppointmentCourseEvent.SMALL_TEAM_COURSE)
                                smallTeamCourseEvent.setClassInfo(homeCourse)
                                RxBus.getDefault().post(smallTeamCourseEvent)

                            }
                        }

                    // Status 1 shows a toast only; no request is made.
                    1 -> ToastUtils.showToast("正在排队")
                    2 -> {
                        // 取消预约/排队  判断是预约 还是排队 这里的class_id是取消课程订单的id

                        var bespeakId: String? = ""
                        val isQueue: Boolean
                        when {
                            0 != homeCourse.queueId -> {
                                bespeakId = "" + homeCourse.queueId
                                isQueue = true
                            }
                            0 != homeCourse.bespeakId -> {
                                bespeakId = "" + homeCourse.bespeakId
                                isQueue = false
                            }
                            else -> isQueue = false
                        }

                        // Only the sure_btn tap sends the cancel request; the result returns
                        // through cancelBespokeOrQueueSuccess or cancelBespokeOrQueueFailure.
                        val cancelBespokeOrQueueDialog = CommonDialog(activity, R.layout.dialog_cancel_bespoke_or_queue, "确定要取消排队吗?")
                        cancelBespokeOrQueueDialog.setOnCenterItemClickListener(object : CommonDialog.OnCenterItemClickListener {
                            override fun OnCenterItemClick(dialog: CommonDialog, view: View) {
                                val id1 = view.id
                                if (id1 == R.id.sure_btn) {

                                    // Type 2 cancels a queue place and type 1 cancels a booking.
                                    if (isQueue) {
                                        mPresenter!!.cancelBespokeOrQueue(2, bespeakId)
                                    } else {
                                        mPresenter!!.cancelBespokeOrQueue(1, bespeakId)
                                    }

                                }
                            }
                        })

                        cancelBespokeOrQueueDialog.show()

                    }
                    else -> {
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * trainerRv comes from headerView, so initHeaderView must run first or the non-null assertions
     * throw.
     */
    private fun initTrainerAdapter() {
        val linearLayoutManager = LinearLayoutManager(this.activity)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        trainerRv!!.layoutManager = linearLayoutManager
        trainerRv!!.adapter = trainerAdapter
        trainerAdapter.setOnItemClickListener { adapter, view, position ->
            val teacherId = trainerAdapter.getItem(position).component9()

            val intent = Intent(activity, PrivateTeachDetailActivity::class.java)
            intent.putExtra("teacherId", teacherId)
            // When a store is known the detail screen also gets its name and id wrapped in
            // TeacherShopName; without one it is opened with the teacher id alone and the missing
            // store is logged.
            if (store != null) {
                intent.putExtra("teacher_shop_name",
                        PrivateCoachDetail.TeacherShopName(store!!.shopName, store!!.shopId))
            } else {
                LogAppUtil.e(TAG, "store == null")
            }
            startActivity(intent)
        }

        // The avatar is the only child view with clicks; an empty avatar is ignored, otherwise
        // BigPhotoActivity opens a one-image list at index 0.
        trainerAdapter.addChildClickViewIds(R.id.trainer_header_iv)
        trainerAdapter.setOnItemChildClickListener { adapter, view, position ->
            val id = view.id
            val privateCoach = trainerAdapter?.getItem(position)
            if (id == R.id.trainer_header_iv) {
                if (privateCoach?.avatar.isNullOrEmpty()) {
                    return@setOnItemChildClickListener
                }
                val images: MutableList<String> = ArrayList()
                images.add(privateCoach!!.avatar)
                BigPhotoActivity.launch(mContext, images as ArrayList<String>, 0)
            }
        }

    }

    /**
     * Lays the menu out as a 4-column grid. The items are DictValue entries that open course
     * screens and Menu entries that open tools, both added by preInfoSuc.
     */
    private fun initHomeMenuAdapter() {
        homeMenuAdapter = HomeMenuAdapter()
        RecyclerViewHelper.initRecyclerViewG(activity, menuRv, homeMenuAdapter, 4)
        homeMenuAdapter.setOnItemClickListener { adapter, view, position ->
            // 跳转到对应的页面  具体的class_id 根据字典和后台相对应起来
            val item = homeMenuAdapter.getItem(position)

            if (item is HomeHeadInfo.DictValue){

                // The third DictValue property is the class id; 2001, 4001, 5004 and 5005 open the
                // team, private, video and small-group screens, and any other id does nothing.
                val class_id = item.component3()
                when (class_id) {
                    2001 -> enterTeamCourse()
                    4001 -> enterPrivateCourse()
                    5004 -> enterVideo()
                    5005 -> enterSmallGroup()
                    else -> {
                    }
                }

            }else if (item is HomeHeadInfo.Menu){

                // 真实的菜单栏 跳转  还是show dialog
                when (item.component2()) {
                    // The second Menu property picks the action: 1008 face entry, 1009 health
                    // check, 1010 device guide, 1011 web page, 1012 fitness screen; other codes do
                    // nothing.
                    1008 -> onFaceTv()
                    1009 -> onTestTv()
                    1010 -> onDeviceTv()
                    // Uses the menu's third property as the page url and its fifth as the title,
                    // and falls back to the fixed FAQ page and title when either is empty.
                    1011 -> {
                        var url = item.component3()
                        var desc = item.component5()

                        if (TextUtils.isEmpty(url)){
                            url = "http://www.fitclub.example:8000/activity/FAQPage.html"
                        }

                        if (TextUtils.isEmpty(desc)){
                            desc = "常见问题"
                        }

                        H5Activity.goH5(activity, url, desc)
                    }
                    1012 -> {
                        val em = Intent(mContext, FitnessActivity::class.java)
                        startActivity(em)
                    }
                    else -> {

                    }
                }

            }
        }
    }

    /**
     * Inflates the list header without a parent and looks up every header view field. It must run
     * before initTrainerAdapter, before the header is added to homeAdapter and before initTime
     * adds tabs, since all of those dereference views found here.
     */
    private fun initHeaderView() {
        headerView = layoutInflater.inflate(R.layout.header_home_all, null)
        trainerRl = headerView?.findViewById<RelativeLayout>(R.id.trainer_rl)
        marqueeLl = headerView?.findViewById(R.id.marquee_ll)

        // 点击店铺详情
        mRlEnterShopDetail = headerView?.findViewById(R.id.rl_enter_shop_Detail)
        // Opens the shop detail web page with the current shopId as a query parameter; does
        // nothing until a store is known.
        mRlEnterShopDetail?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (store != null) {
                    val intent = Intent(activity, H5Activity::class.java)
                    intent.putExtra("url", "http://www.fitclub.example:8000/activity/shopDetails.html?shopId=" + store!!.shopId)
                    startActivity(intent)
                }

            }
        })

        locationCv = headerView?.findViewById(R.id.location_cv)
        locationOpenTv = headerView?.findViewById(R.id.open_location_tv)
        locationOpenHintTv = headerView?.findViewById(R.id.open_location_hint_tv)
        // 未开启位置服务时去系统设置，否则重新申请定位权限
        locationOpenTv?.setOnClickListener {
            // locationStatus is LOC_STAUS_NO_SER only after checkLocationSer found the service
            // off, so that case goes to system settings and any other case asks for permissions
            // again.
            if (locationStatus == LOC_STAUS_NO_SER) {
                startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CODE_LOCATION_SERVER)
            } else {
                requestPermissions()
            }
        }

        openVipTv = headerView?.findViewById(R.id.home_vip_open_tv)
        vipInfoTv = headerView?.findViewById(R.id.home_vip_content_tv)
        vipTitleTv = headerView?.findViewById(R.id.home_vip_title_tv)
        openVipTv?.setOnClickListener(this)



        // A stored "is_flag" of "1" gives the renew label, anything else the open label; the
        // MessageEvent handler repeats this when VIP info changes.
        if ("1" == SPUtils.get("is_flag", "0") as String) {
            openVipTv?.text = "续费会员"
        } else {
            openVipTv?.text = "开通会员"
        }

        // 根据角色 ，显示相应的内容
        setRoleStatus()

        marqueeView = headerView?.findViewById(R.id.home_marquee_view)

        moreShopTv = headerView?.findViewById(R.id.home_more_shop_tv)
        moreShopTv?.setOnClickListener(this)

        // 打开地图
        headerView?.findViewById<ImageView>(R.id.map_iv)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // A dialog that is showing is dismissed and dropped first; a stored dialog that is
                // not showing is simply replaced by the new one below.
                if (bottomChooseDialog == null || !bottomChooseDialog!!.isShowing) {
                } else {
                    bottomChooseDialog!!.dismiss()
                    bottomChooseDialog = null
                }

                val mine = LatLng(lat, lon)
                // 门店信息没返回来 退出
                if (store == null) {
                    ToastUtils.showToast("门店信息为空")
                    return
                }

                // The shop's y value becomes the first LatLng argument and its x value the second,
                // the same order used for the user's LatLng(lat, lon).
                val y_position = java.lang.Double.parseDouble(store!!.y_postion!!)
                val x_position = java.lang.Double.parseDouble(store!!.x_postion!!)
                val shop = LatLng(y_position, x_position)

                bottomChooseDialog = BottomChooseDialog(activity, mine, "", shop, store!!.shopName)
                bottomChooseDialog!!.show()
            }
        })

        shopCurrentTv = headerView?.findViewById(R.id.home_shop_current_tv)
        shopStatusTv = headerView?.findViewById(R.id.home_shop_status_tv)
        shopDistanceTv = headerView?.findViewById(R.id.home_distance_tv)
        shopDistanceTv?.setOnClickListener { }
        shopBusinessHoursTv = headerView?.findViewById(R.id.home_time_tv)

        trainerAllTv = headerView?.findViewById(R.id.trainer_all_tv)
        trainerAllTv?.setOnClickListener(this)
        trainerRv = headerView?.findViewById(R.id.trainer_rv)
        courseTabL = headerView?.findViewById(R.id.home_course_tab_layout_l)
        courseTitleTv = headerView?.findViewById(R.id.home_course_title_tv)
    }

    /**
     * Reads the stored "role" (default 0). Roles 4, 7 and 8 hide the VIP button and set a role
     * title and welcome text, 5 sets them but keeps the button, and 1, 2, 3, 6 and 9 only make the
     * button visible; any other role leaves the views unchanged.
     */
    private fun setRoleStatus() {

        val role = SPUtils.get("role", 0) as Int?
        LogAppUtil.d(TAG, "role=$role")
        when (role) {
            1 -> {
                openVipTv!!.visibility = View.VISIBLE
            }
            2 -> openVipTv!!.visibility = View.VISIBLE
            3 -> openVipTv!!.visibility = View.VISIBLE
            // 店主
            4 -> {
                vipTitleTv!!.text = "店主"
                openVipTv!!.visibility = View.INVISIBLE
                vipInfoTv!!.text = "欢迎成为悦跃星的一员"
            }
            5 -> {
                vipTitleTv!!.text = "超级管理员"
                openVipTv!!.visibility = View.VISIBLE
                vipInfoTv!!.text = "欢迎成为悦跃星的一员"
            }
            6 -> openVipTv!!.visibility = View.VISIBLE
            7 -> {
                vipTitleTv!!.text = "门店管理员"
                openVipTv!!.visibility = View.INVISIBLE
                vipInfoTv!!.text = "欢迎成为悦跃星的一员"
            }
            8 -> {
                vipTitleTv!!.text = "社区公益店管理员"
                openVipTv!!.visibility = View.INVISIBLE
                vipInfoTv!!.text = "欢迎成为悦跃星的一员"
            }
            9 -> openVipTv!!.visibility = View.VISIBLE
            else -> {
            }
        }

    }

    private var locationCv: CardView? = null
    private var locationOpenTv: TextView? = null
    private var locationOpenHintTv: TextView? = null
    private var mRlEnterShopDetail : RelativeLayout ? = null

    private var moreShopTv: TextView? = null

    /**
     * Holds every gift dialog shown by showPresentDialog so closePresentDialog can cancel them
     * before a new batch and in onDestroyView.
     */
    private val miniPresentedDialogList: MutableList<CommonDialog> = ArrayList()
    /**
     * Holds the four RxBus subscriptions made in initViews; disposed in onDestroy, so they outlive
     * a destroyed view until the fragment itself is destroyed.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Shows one dialog per card entry, destructured into message, content and noticeTextId.
     * Earlier dialogs are cancelled first, so only the newest batch stays open. Each entry is
     * marked read through updateMessage with readStatus "1" as soon as its dialog is shown,
     * whichever button is pressed; sure_btn opens the small-group screen. A null or empty list
     * leaves any open dialogs alone.
     */
    private fun showPresentDialog(cardinfo: List<HomeHeadInfo.CardInfo>?) {
        if (cardinfo == null || cardinfo.isEmpty()) {
            return
        }

        closePresentDialog()
        val size = cardinfo.size
        for (i in 0 until size) {
            val (message, content, noticeTextId) = cardinfo[i]
            val dialog = CommonDialog(activity, R.layout.dialog_receive_present, intArrayOf(R.id.sure_btn, R.id.cancel_btn), content, true)
            dialog.setOnCenterItemClickListener(object : CommonDialog.OnCenterItemClickListener {
                override fun OnCenterItemClick(dialog: CommonDialog, view: View) {
                    val id = view.id
                    if (id == R.id.sure_btn) {
                        enterSmallGroup()
                    }
                }
            })
            miniPresentedDialogList.add(dialog)
            dialog.show()
            // content_tv is looked up after show() and given the message text.
            val contentTv = dialog.findViewById<TextView>(R.id.content_tv)
            contentTv.text = message

            val messageInfoParams = ArrayMap<String, String>()
            messageInfoParams["noticeTextId"] = "" + noticeTextId
            messageInfoParams["readStatus"] = "1"
            mPresenter!!.updateMessage(messageInfoParams)
        }
    }

    /**
     * Cancels every tracked dialog and then clears the list, so a second call does nothing.
     */
    private fun closePresentDialog() {
        val size = miniPresentedDialogList.size
        for (i in 0 until size) {
            miniPresentedDialogList[i].cancel()
        }
        miniPresentedDialogList.clear()
    }

    @OnClick(R.id.home_scan_iv)
    fun scan() {
        // The request code comes from HHCCaptureActivity while the scanner started is
        // CaptureActivity.
        startActivityForResult(Intent(activity, CaptureActivity::class.java), HHCCaptureActivity.REQUEST_CODE)
    }

    @OnClick(R.id.location_tv)
    fun goSelectCity() {
        // The chosen city comes back in the REQUEST_CODE_CITY branch of onActivityResult.
        startActivityForResult(Intent(activity, SelectCityActivity::class.java), REQUEST_CODE_CITY)
    }

    /**
     * Needs a non-null store. It shows the name and hours, sets the status from shop_flag and then
     * lets setShopStatus refine it by the current time. The distance is formatted with scale 2
     * plus "km", and teachers are requested for the shop's id, whose success or failure then
     * reloads the course list.
     */
    private fun updateStore() {
        val type = store!!.shop_type

        shopCurrentTv!!.text = store!!.shopName
        if (store!!.shop_flag == 1) {
            shopStatusTv!!.text = "[营业中...]"
        } else {
            shopStatusTv!!.text = "[停业中...]"
        }

        // 按营业时间刷新营业状态
        setShopStatus()

        shopBusinessHoursTv!!.text = "营业时间：" + store!!.shop_begin_time + "-" + store!!.shop_end_time
        val km = Utils.getDistanceByScale(2, store!!.distance)
        shopDistanceTv!!.text = "" + km + "km"

        var areaId = ""
        areaId = "" + store!!.shopId

        mPresenter!!.getTeachersByShopId("1", "8", areaId)
    }

    /**
     * Order matters here: the header views and footView must exist before the adapters and
     * presenter callbacks dereference them, and initTime must fill the tab lists before anything
     * calls queryClassInfo.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        banner.addBannerLifecycleObserver(this)
        initHomeMenuAdapter()
        initAppBarListener()
        initHeaderView()
        footView = layoutInflater.inflate(R.layout.layout_home_empty, null)
        initTrainerAdapter()

        val linearLayoutManager = LinearLayoutManager(activity)
        homeRv.layoutManager = linearLayoutManager
        homeRv.adapter = homeAdapter
        homeAdapter.addHeaderView(headerView!!)
        // Row type 1 opens the team class detail and type 3 the small-group detail, passing class
        // id and teacher id as strings; other types are not handled.
        homeAdapter.setOnItemClickListener { _, _, position ->
            val homeCourse = homeAdapter.getItem(position)
            if (homeCourse.itemType == 1) {
                val intent = Intent(activity, GroupDetailActivity::class.java)
                intent.putExtra("class_id", "" + homeCourse.class_id)
                intent.putExtra("teacher_id", "" + homeCourse.class_teacher)
                intent.putExtra("shop_name", homeCourse.shop_name)
                startActivity(intent)
            } else if (homeCourse.itemType == 3) {
                val intent = Intent(activity, MiniDetailActivity::class.java)
                intent.putExtra("class_id", "" + homeCourse.class_id)
                intent.putExtra("teacher_id", "" + homeCourse.class_teacher)
                intent.putExtra("shop_name", homeCourse.shop_name)
                startActivity(intent)
            }
        }
        initHomeAdapterChildClick()
        initTime()

        // The listener is added after initTime, so the automatic selection of the first tab while
        // tabs are added does not trigger a query; choosing the tab already at selectedTabIndex is
        // ignored too.
        courseTabL!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (selectedTabIndex != tab.position) {
                    selectedTabIndex = tab.position
                    queryClassInfo()
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }
        })

        // 首次定位成功后按定位结果刷新
        val locationDisposable: Disposable = RxBus.getDefault().register(LocationEvent::class.java, Consumer<Any> {
            // On the first location event the stored city, lat and lon (with the same defaults as
            // updateViews) replace the current values, and the area and home info are reloaded.
            if (it is LocationEvent && isFirstLoc) {
                isFirstLoc = false
                city = SPUtils.get("city", getString(R.string.chang_sha))
                lat = SPUtils.get("lat", 28.227435) as Double
                lon = SPUtils.get("lon", 112.903826) as Double
                locationTv.text = city
                mPresenter?.getAreaIdByCity(city!!)
                mPresenter?.info(lat.toString(), lon.toString(), userId)
            }
        })
        val scanDisposable: Disposable = RxBus.getDefault().register(ScanEvent::class.java, Consumer<Any> {
            if (it is ScanEvent) {
                // Scanned text is forwarded with the stored user id; the presenter decides what
                // the code means.
                mPresenter!!.getScanData(it.scannerData, SPUtils.getUserId())
            }
        })
        val appointmentDisposable: Disposable = RxBus.getDefault().register(AppointmentCourseEvent::class.java, Consumer<Any> {
            if (it is AppointmentCourseEvent) {
                // Tags are matched against fixed strings; unknown tags are ignored.
                when (it.getTAG()) {
                    "team_course" -> enterTeamCourse()
                    "private_couruse" -> enterPrivateCourse()
                    "small_team_course" -> enterSmallGroup()
                    "video_course" -> enterVideo()
                    else -> {
                    }
                }
            }
        })
        val messageDisposable: Disposable = RxBus.getDefault().register(MessageEvent::class.java, Consumer<Any> {
            if (it is MessageEvent) {
                val tag = it.getTAG()
                if (!TextUtils.isEmpty(tag)) {
                    // "message_vip_info" refreshes the VIP button label and role view;
                    // "message_course_pay" reloads the course list for the selected date.
                    if (tag == "message_vip_info") {
                        if ("1" == SPUtils.get("is_flag", "0") as String) {
                            openVipTv!!.text = "续费会员"
                        } else {
                            openVipTv!!.text = "开通会员"
                        }
                        setRoleStatus()
                    } else if (tag == "message_course_pay") {
                        queryClassInfo()
                    }
                }
            }
        })
        compositeDisposable.add(appointmentDisposable)
        compositeDisposable.add(scanDisposable)
        compositeDisposable.add(locationDisposable)
        compositeDisposable.add(messageDisposable)
    }

    /**
     * Called with isRefresh true on pull-to-refresh. It fetches the menu, banner and notices,
     * reloads location values, requests the area and home info, asks the host activity for user
     * info and finally checks permissions, which may start location. The host must be a
     * MainActivity, since the cast and the non-null assertion fail otherwise.
     */
    override fun updateViews(isRefresh: Boolean) {
        this.isRefresh = isRefresh
        mPresenter!!.preInfo("10003", "MENU", userId)
        city = SPUtils.get("city", getString(R.string.chang_sha))
        lat = SPUtils.get("lat", 28.227435) as Double
        lon = SPUtils.get("lon", 112.903826) as Double
        // The SPUtils default applies only when the key is missing; a stored empty city is
        // replaced here so getAreaIdByCity never gets "".
        if (TextUtils.isEmpty(city)) {
            city = getString(R.string.chang_sha)
        }
        locationTv.text = city
        mPresenter!!.getAreaIdByCity(city!!)
        mPresenter!!.info(lat.toString(), lon.toString(), userId)
        val mainActivity = activity as MainActivity?
        mainActivity!!.getUserInfo()
        requestPermissions()
    }

    /**
     * Creates one tab per week title from CalendarUtil and stores seven dates from
     * getNextFormatData(7). queryClassInfo reads the date at the tab's position, so there must be
     * at least as many dates as titles, in the same order.
     */
    private fun initTime() {
        val titleList = CalendarUtil.getWeekTitle(context?.applicationContext)
        tabTitleList.clear()
        tabTitleList.addAll(titleList)
        val timeList = CalendarUtil.getNextFormatData(7)
        tabTimeList.clear()
        tabTimeList.addAll(timeList)
        for (i in 0 until tabTitleList.size) {
            courseTabL!!.addTab(courseTabL!!.newTab().setText(tabTitleList[i]))
        }
    }

    /**
     * Numbers in the map arrive as Double and are truncated, so 12.0 becomes deviceId 12; a
     * missing or non-Double value leaves 0. A null name, plan url or live url becomes "", and the
     * guide is launched only while the fragment is attached.
     */
    override fun onPowerFulScanner(map: Map<String, *>?) {
        if (map == null) {
            ToastUtils.showToast("获取不到力量器械信息")
            return
        }

        // 设备ID
        val deviceIdTmp = map["deviceId"]
        var deviceId = 0
        if (deviceIdTmp is Double) {
            deviceId = deviceIdTmp.toInt()
        }
        LogAppUtil.d(TAG, "deviceId=$deviceId")

        // 店铺ID
        val shopIdTmp = map["shopId"]
        var shopId = 0
        if (shopIdTmp is Double) {
            shopId = shopIdTmp.toInt()
        }
        LogAppUtil.d(TAG, "shopId=$shopId")

        // 设备名称
        var deviceName = map["deviceName"] as String?
        if (deviceName == null) {
            deviceName = ""
        }

        // 设备使用方法图片
        val planUrl = map["planUrl"] as String?

        // 直播地址
        val liveUrl = map["liveUrl"] as String?

        val activity = activity
        if (activity != null) {
            ScanGuideActivity.lauch(activity, deviceId, shopId, deviceName, planUrl ?: "", liveUrl ?: "")
        }
    }

    /**
     * Health-check scan results open HealthCheckActivity.
     */
    override fun onTiZhiScanner() {
        startActivity(Intent(activity, HealthCheckActivity::class.java))
    }

    override fun onNoHintScanner() {
    }

    /**
     * Fills the header from the pre-info response. DictValue items go into the menu list before
     * Menu items, so course entries take the first grid cells. Notices drive the marquee, and
     * banner configs replace the back image with a banner. An empty config list returns early, so
     * the back image and banner keep their current visibility.
     */
    override fun preInfoSuc(homeHeadInfo: HomeHeadInfo) {
        finishRefresh()

        // 获取贺卡信息
        showPresentDialog(homeHeadInfo.activiMessagee)

        val listTmp = ArrayList<MultiItemEntity>()

        // Add menu
        val list = homeHeadInfo.dictValues
        if(list==null||list.isEmpty()){
            LogAppUtil.e(TAG, "dictValueList == null")
        }else{
            listTmp.addAll(list)
        }

        val menus = homeHeadInfo.menus
        if (menus == null || menus.isEmpty()) {

        }else{
            listTmp.addAll(menus)
        }

        LogAppUtil.d(TAG, "list=$listTmp")
        // 设置数据
        homeMenuAdapter.setNewInstance(listTmp)

        val messageInfoList = homeHeadInfo.messageInfoList
        if (messageInfoList == null || messageInfoList.isEmpty()) {
            marqueeLl!!.visibility = View.GONE
        } else {
            // 通知信息
            marqueeLl!!.visibility = View.VISIBLE
            @Suppress("UNCHECKED_CAST")
            val marquee = marqueeView as MarqueeView<Any>
            marquee.startWithList(messageInfoList)
        }

        if (homeHeadInfo.sysConfigs.isEmpty()) {
            return
        }

        backIv.visibility = View.GONE
        banner.visibility = View.VISIBLE

        // ----------------------- 轮播图 设置----------------------------*
        homeBannerAdapter = HomeBannerAdapter(homeHeadInfo.sysConfigs)

        // 设置适配器
        (banner.setAdapter(homeBannerAdapter, true))
            .setIndicator(CircleIndicator(context))
            .start()

        // 设置点击事件
        homeBannerAdapter!!.setOnBannerListener { data, position ->
            if (data is HomeHeadInfo.SysConfig) {
                // Only the third and fourth SysConfig properties are used: jump url and title; an
                // entry with an empty url does nothing on tap.
                val (_, _, jumpUrl, name) = data

                if (TextUtils.isEmpty(jumpUrl)) {
                    return@setOnBannerListener
                }

                val intent = Intent(activity, H5Activity::class.java)
                // This reads user_id as a String, like the field userId. The page gets it
                // as pk, for example "<jumpUrl>?pk=42&platform=android".
                val userId = SPUtils.get("user_id", "") as String?
                LogAppUtil.d(TAG, jumpUrl + "?pk=" + userId + "&platform=android")
                intent.putExtra("url", "$jumpUrl?pk=$userId&platform=android")
                intent.putExtra("title_name", name)
                startActivity(intent)
            }
        }
    }

    /**
     * Stops the refresh spinner whatever isRefresh is, then shows the error text.
     */
    override fun preInfoFail(msg: String?) {
        finishRefresh()
        ToastUtils.showToast(msg)
    }

    /**
     * With shop_flag 1 and both times present, today's date is joined with each time and parsed as
     * "yyyy-MM-dd HH:mm". The shop counts as open only strictly between the two instants: for
     * 09:00 to 21:00 and a current time of 21:30 the closed text is shown. Missing times keep the
     * text set by updateStore, and any parse error is caught and printed with the text unchanged.
     */
    private fun setShopStatus() {
        try {
            if (store!!.shop_flag == 1) {
                if (!TextUtils.isEmpty(store!!.shop_begin_time) && !TextUtils.isEmpty(store!!.shop_end_time)) {
                    val time = System.currentTimeMillis()
                    val date = DateUtils.longToDate2(time)
                    val startStr = date + " " + store!!.shop_begin_time
                    val start = DateUtils.str2date(startStr, "yyyy-MM-dd HH:mm")
                    val startTime = start.time
                    val endStr = date + " " + store!!.shop_end_time
                    val end = DateUtils.str2date(endStr, "yyyy-MM-dd HH:mm")
                    val endTime = end.time
                    LogAppUtil.d(TAG, "start=$startTime,now=$time,end=$endTime")
                    if (startTime < time && time < endTime) {
                        shopStatusTv!!.text = "[营业中...]"
                    } else {
                        shopStatusTv!!.text = "[已打烊]"
                    }
                }
            } else {
                shopStatusTv!!.text = "[停业中...]"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * With the location service off, locationStatus becomes LOC_STAUS_NO_SER and the location card
     * shows a hint. Otherwise the card is hidden, the status is reset and MapLocationManager
     * starts locating.
     */
    internal fun checkLocationSer() {
        val locationServiceEnable = GoSettingUtil.isLocServiceEnable(mContext)
        if (!locationServiceEnable) {
            locationStatus = LOC_STAUS_NO_SER
            if (locationCv != null) {
                locationCv!!.visibility = View.VISIBLE
            }
            if (locationOpenHintTv != null) {
                locationOpenHintTv!!.text = "未开启位置信息"
            }
        } else {
            if (locationCv != null) {
                locationCv!!.visibility = View.GONE
            }
            locationStatus = LOC_STAUS_DEF

            // 开启自动定位
            val locationManager = MapLocationManager.newInstance()
            locationManager.startLocation()
        }
    }

    /**
     * Stores the shop from the response and calls updateStore right away, so shopInfo must be
     * present. The trainer strip is shown only for a non-empty teacher list. The footer is decided
     * by teamClassList even though the course rows themselves are set by queryClassInfoSuccess.
     */
    override fun infoSuc(homeInfo: HomeInfo) {
        if (isRefresh) {
            finishRefresh()
        }
        isInfoSuc = true
        store = homeInfo.shopInfo
        updateStore()

        if (homeInfo.teacherInfoList == null || homeInfo.teacherInfoList.isEmpty()) {
            trainerRl!!.visibility = View.GONE
        } else {
            trainerRl!!.visibility = View.VISIBLE
        }
        trainerAdapter.setNewInstance(homeInfo.teacherInfoList as MutableList<PrivateCoach>?)

        val homeCourseList = homeInfo.teamClassList
        if (homeCourseList == null || homeCourseList.isEmpty()) {
            // hasFooterLayout prevents adding the same footer twice when several callbacks report
            // an empty list.
            if (!homeAdapter.hasFooterLayout()) {
                homeAdapter.addFooterView(footView!!)
            }
        } else {
            homeAdapter.removeFooterView(footView!!)
        }

    }

    /**
     * The spinner is stopped only for a pull-to-refresh load, matching infoSuc.
     */
    override fun infoFail(msg: String?) {
        if (isRefresh) {
            finishRefresh()
        }
        ToastUtils.showToast(msg)
    }

    /**
     * Shows a fixed success text and reloads the course list so the booked row's status changes.
     */
    override fun courseBookingSuccess(msg: String?) {
        ToastUtils.showToast("预约成功")
        queryClassInfo()
    }

    override fun courseBookingFailure(msg: String?) {
        ToastUtils.showToast(msg)
    }

    override fun updateVideoReportSuc() {
        ToastUtils.showToast("打卡成功")
    }

    override fun updateVideoReportFail(msg: String?) {
        ToastUtils.showToast("打卡失败")
    }

    /**
     * area may still be null, in which case the extra is null; activity?.startActivity does
     * nothing once the fragment is detached.
     */
    private fun enterVideo() {
        val intent = Intent(activity, VideoCourseActivity::class.java)
        intent.putExtra("area", area as Parcelable?)
        activity?.startActivity(intent)
    }

    /**
     * Handles the three header views registered with `this`: the VIP button, the see-all trainers
     * link and the more-shops link.
     */
    override fun onClick(v: View) {
        val id = v.id
        when (id) {

            R.id.home_vip_open_tv -> {
                val vipOutTime = SPUtils.get("is_flag", "0") as String

                if (TextUtils.isEmpty(vipOutTime)) {
                    startActivity(Intent(activity, VipCenterActivity::class.java))
                } else {
                    startActivity(Intent(activity, VipCenterActivity::class.java))
                }
            }
            R.id.trainer_all_tv -> {
                val intent = Intent(activity, PrivateTeachActivity::class.java)
                // The trainer list screen gets the current store and area, either of which may be
                // null.
                intent.putExtra("store", store as Parcelable?)
                intent.putExtra("area", area as Parcelable?)
                startActivity(intent)

            }
            R.id.home_more_shop_tv -> {
                val intent = Intent(activity, SelectNearStoreActivity::class.java)
                // The picker receives the shop list from getShopsByAreaIdSuccess and returns its
                // choice under REQUEST_CODE_STORE.
                intent.putParcelableArrayListExtra("store", storeList as ArrayList<Store>?)
                intent.putExtra("area", area as Parcelable?)
                startActivityForResult(intent, REQUEST_CODE_STORE)
            }
            else -> {
            }
        }
    }

    /**
     * Subscriptions are disposed with the fragment, not the view, so they keep running while the
     * fragment is only detached from its view.
     */
    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
    }

    /**
     * Dialogs are bound to the activity window, so they are cancelled when the view goes away
     * rather than waiting for onDestroy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        closePresentDialog()

        if (bottomChooseDialog != null) {
            bottomChooseDialog!!.cancel()
            bottomChooseDialog = null
        }
    }

    /**
     * Public entry points that wrap the private course navigation methods.
     */
    fun onCardGroupTv() {
        enterTeamCourse()
    }

    private fun enterTeamCourse() {
        val intent = Intent(activity, GroupActivity::class.java)
        intent.putExtra("area", area as Parcelable?)
        activity?.startActivity(intent)
    }

    fun onCardCoachTv() {
        enterPrivateCourse()
    }

    /**
     * Unlike the other course screens, the private course screen also receives the current store.
     */
    private fun enterPrivateCourse() {
        val intent = Intent(activity, PrivateTeachActivity::class.java)
        intent.putExtra("area", area as Parcelable?)
        intent.putExtra("store", store as Parcelable?)
        activity?.startActivity(intent)
    }

    fun onCardSmallGroupTv() {
        enterSmallGroup()
    }

    private fun enterSmallGroup() {
        val intent = Intent(activity, MiniActivity::class.java)
        intent.putExtra("area", area as Parcelable?)
        activity?.startActivity(intent)
    }

    fun onCardVideoTv() {
        enterVideo()
    }

    /**
     * A stored face_flag of 0 means no face has been recorded yet and opens MySingleFaceActivity;
     * any other value, or null, only shows the already-recorded toast.
     */
    fun onFaceTv() {

        val faceFlag = SPUtils.get("face_flag", 0) as Int?

        if (faceFlag == null || faceFlag != 0) {
            ToastUtils.showToast("人脸已录入")
            return
        }
        startActivity(Intent(activity, MySingleFaceActivity::class.java))
    }

    fun onTestTv() {
        startActivity(Intent(activity, HealthCheckActivity::class.java))
    }

    fun onDeviceTv() {
        startActivity(Intent(activity, ApparatusGuideActivity::class.java))
    }

    fun onProblemTv() {
        // Opens the fixed FAQ page, the same fallback used by menu code 1011.
        H5Activity.goH5(this@HomeFragment.activity, "http://www.fitclub.example:8000/activity/FAQPage.html", "常见问题")
    }

    /**
     * Dispatches on the three request codes above; any other code, or a result other than
     * RESULT_OK, leaves the state unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_STORE) {
            if (resultCode == Activity.RESULT_OK) {
                // An OK result is expected to carry data with a "store" extra; updateStore then
                // refreshes the card and teachers for that shop.
                store = data!!.getParcelableExtra("store")
                updateStore()
            }
        } else if (requestCode == REQUEST_CODE_LOCATION_SERVER) {
            if (resultCode == Activity.RESULT_OK) {
                // 打开服务的话 重新启动自动定位
                locationStatus = LOC_STAUS_DEF
                if (locationCv != null) {
                    locationCv!!.visibility = View.GONE
                }

                // 开启自动定位
                val locationManager = MapLocationManager.newInstance()
                locationManager.startLocation()
            }
        } else if (requestCode == REQUEST_CODE_CITY) {
            if (resultCode == Activity.RESULT_OK) {
                val city1 = data?.getStringExtra("city")
                if (city1.isNullOrEmpty()) {
                    LogAppUtil.e(TAG, "city == null")
                    return
                }
                city = city1
                lat = SPUtils.get("lat", 28.227435) as Double
                lon = SPUtils.get("lon", 112.903826) as Double
                SPUtils.put("city", city!!)
                locationTv?.text = city
                mPresenter?.getAreaIdByCity(city!!)
                mPresenter?.info(lat.toString(), lon.toString(), userId)
            }
        }
    }

    /**
     * Saves areaId and level so getAreaIdByCityFailure can rebuild an Area from them on a later
     * failed lookup.
     */
    override fun getAreaIdByCitySuccess(area: Area) {
        this.area = area
        LogAppUtil.d(TAG, "area=$area")
        val areaId = area.areaId
        val level = area.level
        SPUtils.put("areaId", areaId)
        SPUtils.put("level", level)
    }

    /**
     * Rebuilds an Area from the last stored values, using 1 and 2 when nothing was saved, together
     * with the current city and false as the last argument.
     */
    override fun getAreaIdByCityFailure(msg: String?) {
        ToastUtils.showToast(msg)
        val areaId1 = SPUtils.get("areaId", 1) as Int?
        val level1 = SPUtils.get("level", 2) as Int?
        area = Area(areaId1!!, city, level1!!, false)
    }

    override fun getAreasByAreaIdSuccess(list: List<Area>) {
        LogAppUtil.d(TAG, "getAreasByAreaIdSuccess, list=$list")
    }

    override fun getAreasByAreaIdFailure(msg: String?) {
        ToastUtils.showToast(msg)
        isRefresh = false
        finishRefresh()
    }

    /**
     * Replaces the rows with the new list and toggles the empty footer so it appears only when the
     * list is empty.
     */
    override fun queryClassInfoSuccess(homeCourseList: MutableList<HomeCourse>) {
        isRefresh = false
        finishRefresh()
        homeAdapter.setNewInstance(homeCourseList)
        if (homeCourseList.isEmpty()) {
            if (!homeAdapter.hasFooterLayout()) {
                homeAdapter.addFooterView(footView!!)
            }
        } else {
            homeAdapter.removeFooterView(footView!!)
        }
    }

    /**
     * Clears the rows and shows the empty footer, so stale courses from another date are not left
     * on screen.
     */
    override fun queryClassInfoFailure(msg: String?) {
        ToastUtils.showToast(msg)
        isRefresh = false
        finishRefresh()
        homeAdapter.setNewInstance(null)
        if (!homeAdapter.hasFooterLayout()) {
            homeAdapter.addFooterView(footView!!)
        }
    }

    /**
     * The first shop in the list becomes the current store. An empty list leaves store null and
     * still requests teachers with an empty id. Unlike updateStore, this path does not set the
     * open or closed status text.
     */
    override fun getShopsByAreaIdSuccess(stores: List<Store>) {
        this.storeList = stores
        store = if (stores.isNotEmpty()) stores[0] else null
        var type:Int? = null
        if (store != null) {
            type = store!!.shop_type
        }

        var areaId = ""
        if (store == null) {
            LogAppUtil.e(TAG, "store==null")
        } else {
            shopCurrentTv!!.text = store!!.shopName
            shopBusinessHoursTv!!.text = "营业时间：" + store!!.shop_begin_time + "-" + store!!.shop_end_time

            val km = Utils.getDistanceByScale(2, store!!.distance)
            shopDistanceTv!!.text = "" + km + "km"
            areaId = "" + store!!.shopId
        }

        mPresenter!!.getTeachersByShopId("1", "8", areaId)

    }

    override fun getShopsByAreaIdFailure(msg: String?) {
        ToastUtils.showToast(msg)
        isRefresh = false
        finishRefresh()
    }

    /**
     * The course list is queried before the trainer strip is updated; setNewData replaces the
     * trainer rows.
     */
    override fun getTeachersByShopIdSuccess(coaches: MutableList<PrivateCoach>) {
        queryClassInfo()

        if (coaches.isEmpty()) {
            trainerRl!!.visibility = View.GONE
        } else {
            trainerRl!!.visibility = View.VISIBLE
        }
        trainerAdapter.setNewData(coaches)
    }

    /**
     * Courses are still queried so the list loads without teachers, and the trainer strip is
     * hidden.
     */
    override fun getTeachersByShopIdFailure(msg: String?) {
        ToastUtils.showToast(msg)
        isRefresh = false
        finishRefresh()
        queryClassInfo()
        trainerRl!!.visibility = View.GONE
    }

    /**
     * shopId and areaId come from the store, but a known area overrides the area id: a store with
     * areaId 5 and an area with areaId 7 sends "7". With neither set both are "". The date is
     * tabTimeList at selectedTabIndex, so initTime must have filled the list.
     */
    private fun queryClassInfo() {
        var areaId = ""
        var shopId = ""
        if (store != null) {
            shopId = "" + store!!.shopId
            areaId = "" + store!!.areaId
        }

        if (area != null) {
            areaId = "" + area!!.areaId
        }
        val classTime = tabTimeList[selectedTabIndex]
        mPresenter!!.queryClassInfo(classTime, shopId, areaId, userId)
    }

    // 定位状态
    internal val LOC_STAUS_NO_PER = 1
    /**
     * locationStatus holds LOC_STAUS_DEF or LOC_STAUS_NO_SER here, and the location card's button
     * reads it to choose between system settings and a new permission request.
     */
    internal val LOC_STAUS_NO_SER = 2
    internal var LOC_STAUS_DEF = 0
    internal var locationStatus = LOC_STAUS_DEF


    /**
     * Only entries 1 and 2, the two location permissions, decide whether to request; entry 0 is
     * checked but not used in the decision.
     */
    internal val permissions = arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    private val needPermissions = ArrayList<Any>()

    /**
     * When both location permissions are granted it hides the location card and goes straight to
     * checkLocationSer. Otherwise it asks RxPermissions whether a rationale applies and uses a
     * stored flag to decide between a new request and just showing the location card.
     */
    private fun requestPermissions() {
        val rxPermissions = RxPermissions(this)
        val havePermission1 = ActivityCompat.checkSelfPermission(mContext, permissions[0])
        val havePermission2 = ActivityCompat.checkSelfPermission(mContext, permissions[1])
        val havePermission3 = ActivityCompat.checkSelfPermission(mContext, permissions[2])
        LogAppUtil.d(TAG, "havePermission2=$havePermission2, havePermission3=$havePermission3")
        if (havePermission2 != PERMISSION_GRANTED || havePermission3 != PERMISSION_GRANTED) {

            // When the rationale check returns false after an earlier request, nothing is
            // requested and only the location card is shown.
            rxPermissions.shouldShowRequestPermissionRationale(mContext as Activity, permissions[1], permissions[2])
                    .subscribe({
                        // The first time the flag is false, so a request is made and the flag is
                        // saved. Later, a request is made only when the rationale check is true: a
                        // user who denied with "don't ask again" gets false and only sees the
                        // card.
                        if (it!! || !(SPUtils.get("location_permission_asked", false) as Boolean)) {
                            SPUtils.put("location_permission_asked", true)

                            // requestEachCombined emits one combined result for both permissions,
                            // granted only when both are granted.
                            val rpc = rxPermissions.requestEachCombined(permissions[1], permissions[2])
                            rpc.subscribe { permission ->
                                if (permission.granted) {
                                    // All permissions are granted !
                                    ToastUtils.showToast("权限请求成功")
                                    // 隐藏location tips
                                    if (locationCv != null) {
                                        locationCv!!.visibility = View.GONE
                                    }

                                    // After a grant the service check runs, which either starts
                                    // locating or shows the service-off hint.
                                    checkLocationSer()

                                } else if (permission.shouldShowRequestPermissionRationale) {
                                    // At least one denied permission without ask never again
                                    ToastUtils.showToast("加载位置信息的重要信息获取时权限不足，建议给予对应权限")
                                    if (locationCv != null) {
                                        locationCv!!.visibility = View.VISIBLE
                                    }
                                    if (locationOpenHintTv != null) {
                                        locationOpenHintTv!!.text = "未开启定位权限"
                                    }
                                } else {
                                    // At least one denied permission with ask never again
                                    // Need to go to the settings
                                    ToastUtils.showToast("加载位置信息的重要信息获取时权限不足，建议给予对应权限")
                                    // A permanent denial sends the user to the app's settings
                                    // page, where the permission can only be granted by hand.
                                    GoSettingUtil.goAppSettings(mContext)
                                }
                            }
                        } else {
                            // 显示location tips
                            if (locationCv != null) {
                                locationCv!!.visibility = View.VISIBLE
                            }
                        }
                    }, {
                        it.printStackTrace()
                    })

        } else {
            // 隐藏location tips
            if (locationCv != null) {
                locationCv!!.visibility = View.GONE
            }

            checkLocationSer()
        }
    }

    /**
     * Queue, booking and cancel results all show the server message; on success the course list is
     * reloaded so the row status matches the server.
     */
    override fun courseQueueSuccess(msg: String?) {
        ToastUtils.showToast(msg)
        queryClassInfo()


    }

    override fun courseQueueFailure(msg: String?) {
        ToastUtils.showToast(msg)
    }

    override fun classBespeakSuccess(msg: String?) {
        ToastUtils.showToast(msg)
        queryClassInfo()
    }

    override fun classBespeakFailure(msg: String?) {
        ToastUtils.showToast(msg)
    }

    override fun cancelBespokeOrQueueSuccess(msg: String?) {
        ToastUtils.showToast(msg)
        queryClassInfo()
    }

    override fun cancelBespokeOrQueueFailure(msg: String?) {
        ToastUtils.showToast(msg)
    }
}
