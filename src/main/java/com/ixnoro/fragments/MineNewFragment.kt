/*
 * Shows the signed-in user's profile page. Each time the fragment becomes visible it redraws the
 * header from cached user data and starts three network queries (exercise totals, usable points,
 * banner ads), each writing only its own views when it returns on the main thread, and then binds
 * click listeners for the navigation entries. EventBus events either reload the user from the
 * server, redraw from local values, or refetch the privacy setting. A user reload stores the
 * response through SPUtils and then calls data2View, so the page always shows whatever SPUtils and
 * UserInfoCache hold at that moment.
 */
package com.ixnoro.fragments

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.google.gson.reflect.TypeToken
import com.ixnoro.Config
import com.ixnoro.R
import com.ixnoro.adapter.MineBannerAdapter
import com.ixnoro.adapter.home.HomeBannerAdapter
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.act.MyPoint
import com.ixnoro.api.model.advertisement.AdvData
import com.ixnoro.api.model.home.HomeHeadInfo
import com.ixnoro.api.model.motion.MotionData
import com.ixnoro.api.model.user.AppUser
import com.ixnoro.api.server.IActApi
import com.ixnoro.api.server.ICommonApi
import com.ixnoro.api.server.IExerciseApi
import com.ixnoro.api.server.IMineApi
import com.ixnoro.api.server.IUserApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.UserPrivacySetting
import com.ixnoro.event.ModifyUserInfoEvent
import com.ixnoro.event.ShopVipOpenEvent
import com.ixnoro.event.UpdatePrivacySettingEvent
import com.ixnoro.ext.setGone
import com.ixnoro.ext.setImageData
import com.ixnoro.ext.setVisible
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.AboutUsActivity
import com.ixnoro.module.BrowsingHistoryActivity
import com.ixnoro.module.CardInfoActivity
import com.ixnoro.module.FaceInputActivity
import com.ixnoro.module.FansListActivity
import com.ixnoro.module.FocusListActivity
import com.ixnoro.module.H5Activity
import com.ixnoro.module.HHCAddEmpriseWXActivity
import com.ixnoro.module.HHCOldExerciseActivity
import com.ixnoro.module.HHCOrderMainActivity
import com.ixnoro.module.HealthCheckActivity
import com.ixnoro.module.HelpAndFeedbackActivity
import com.ixnoro.module.MotionRecordsActivity
import com.ixnoro.module.MyCouponActivity
import com.ixnoro.module.MyCourseActivity
import com.ixnoro.module.MyIntegralActivity
import com.ixnoro.module.SelectNearStoreActivity
import com.ixnoro.module.SettingActivity
import com.ixnoro.module.UserCenterActivity
import com.ixnoro.module.VipInfoActivity
import com.ixnoro.module.addr.AddrListActivity
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.utils.CalendarUtil
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.Constant
import com.ixnoro.utils.FastClickUtils
import com.ixnoro.utils.GsonUtil
import com.ixnoro.utils.HHCCommonShareManager
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.TempData
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.WeixinShareManager
import com.ixnoro.utils.account.UserInfoCache
import com.ixnoro.utils.dialog.DialogHelper
import com.ixnoro.widget.NickNameView
import com.ixnoro.widget.dialogfragment.BottomShareDialogFragment
import com.ixnoro.widget.dialogfragment.DialogData
import com.ixnoro.widget.dialogfragment.ListDialogFragment
import com.umeng.analytics.MobclickAgent
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class MineNewFragment : BaseFragment<IBasePresenter>() {
    /**
     * Filled in initViews. The nullable cast lets every later use stay null-safe if the view is
     * missing.
     */
    private var inviteBanner : Banner<AdvData, MineBannerAdapter>? = null
    private var weekBanner : Banner<HomeHeadInfo.SysConfig, HomeBannerAdapter>? = null
    /**
     * Analytics attributes read once in initInjector and passed with most click events. The
     * adapter's H5 branch reads a fresh copy instead.
     */
    var map: Map<String,Any>? = null
    /**
     * Both adapters are created on first use. Only the invite adapter is attached to a banner, in
     * initViews, and it is fed by initBanner.
     */
    private val weekBannerAdapter: HomeBannerAdapter by lazy { HomeBannerAdapter() }
    private val inviteBannerAdapter: MineBannerAdapter by lazy { MineBannerAdapter() }
    /**
     * Lazily created API client used by queryMotionData.
     */
    private val exerciseApi by lazy {
        RetrofitService.getAPIService(IExerciseApi::class.java)
    }
    /**
     * Lazily created API client used by queryMyPoint.
     */
    private val actApi by lazy {
        RetrofitService.getAPIService(IActApi::class.java)
    }
    /**
     * Runs on every visibility, so all three queries repeat each time the page is shown. The
     * privacy setting is fetched only when it is not already cached.
     */
    override fun onFragmentVisible(isFirst: Boolean) {
        super.onFragmentVisible(isFirst)
        StatusBarUtil.setLightMode((mActivity))
        data2View()
        loadUserPrivacySetting()
    }

    override fun isRegistEventBus(): Boolean = true

    /**
     * Runs before the views are built, so map is ready before any click listener fires.
     */
    override fun initInjector() {
        map = SPUtils.getUMClickMap()
    }

    override fun attachLayoutRes(): Int = R.layout.fragment_mine_new

    /**
     * The lifecycle observer lets the banner's autoplay follow the fragment lifecycle. Playback
     * starts with an empty adapter until initBanner supplies items.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        inviteBanner = findViewById(R.id.my_banner_invite_friends) as Banner<AdvData, MineBannerAdapter>?
        inviteBanner?.addBannerLifecycleObserver(this)
        inviteBanner?.setAdapter(inviteBannerAdapter)
        inviteBanner?.setIndicator(CircleIndicator(mContext))
        inviteBanner?.start()

    }

    /**
     * Hides the banner on an empty list, copies the items, and installs a click listener that
     * replaces any earlier one. jumpType 2 opens a native page by class path, 99 opens a share
     * sheet, and any other value opens the item's link in H5Activity. For example, an item with
     * jumpType 5 goes to the H5 branch.
     */
    fun initBanner(sysConfigList: List<AdvData>){
        val list = mutableListOf<AdvData>()
        if (sysConfigList.isEmpty()){
            inviteBanner?.visibility = View.GONE
        } else {
            inviteBanner?.visibility = View.VISIBLE
        }
        if (sysConfigList.isNotEmpty()) {
            list.addAll(sysConfigList)
        }
        inviteBannerAdapter.setOnBannerListener { data: Any?, position: Int ->
            data as AdvData
            if (data.jumpType == 2) {
                // When the class path resolves to null or to an empty value, the click is dropped
                // and no page opens.
                if (CommonUtils.getClassByClassPath(data.jumpTypeAndroid) == null ||
                        CommonUtils.getClassByClassPath(data.jumpTypeAndroid).equals("")) {
                    return@setOnBannerListener
                }
                // The class path, parameter and ad id are handed to DialogHelper, which performs
                // the navigation.
                DialogHelper.goToPage(mContext, data.jumpTypeAndroid, data.param, data.id)
            } else if (data.jumpType == 99) {
                MobclickAgent.onEventObject(mContext, "to_recommend_friend", map)
                // Builds the share content, a title, description, download link and the launcher
                // icon decoded as a bitmap, on every click.
                var shareContentWebpage = WeixinShareManager.ShareContentWebpage(
                        "我正在使用示例健身APP，一起加入吧！",
                        "25 元/月的社区健身房，我不允许你没有！",
                        "http://www.fitness-app.example/manager/web/app_download.html",
                        BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
                )
                val fragment = BottomShareDialogFragment(mActivity, shareContentWebpage)
                fragment.show()
            } else {
                // A local copy of the analytics map that shadows the field.
                val map = SPUtils.getUMClickMap()
                MobclickAgent.onEventObject(mContext, "click_banner", map)
                val intent = Intent(mContext, H5Activity::class.java)
                intent.putExtra("url", data.link_url)
                intent.putExtra("title_name", data.web_name)
                // type 1 and advId tell H5Activity that the page was opened from an ad.
                intent.putExtra("type", 1)
                intent.putExtra("advId", data.id)
                mContext.startActivity(intent)
            }
        }
        // Replaces the adapter's items and then forces a redraw of the banner pages.
        inviteBannerAdapter.update(list)
        inviteBannerAdapter.notifyDataSetChanged()
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public fun modifyUserInfoEvent(event: ModifyUserInfoEvent) {
        loadUserInfo()
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public fun shopVipOpenEvent(event: ShopVipOpenEvent) {
        data2View()
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public fun updatePrivacySettingEvent(event: UpdatePrivacySettingEvent) {
        UserInfoCache.getInstance().userPrivacySetting = null
        loadUserPrivacySetting()
    }

    /**
     * Left empty; refreshing happens in onFragmentVisible instead.
     */
    override fun updateViews(isRefresh: Boolean) {

    }

    /**
     * Requests the user by the stored login type and user name. On success it persists the data
     * with SPUtils.putBat and redraws. A null or unsuccessful response, or any error, leaves the
     * page unchanged.
     */
    private fun loadUserInfo() {
        val loginType = SPUtils.getLoginType()
        val userName = SPUtils.getUserName()
        RetrofitService.getAPIService(IUserApi::class.java)
                .getUserInfo(loginType, userName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({ resp: DataResponse<AppUser?>? ->
                    if (resp == null) return@subscribe
                    if (resp.isSuccess) {
                        SPUtils.putBat(resp.data)
                        data2View()
                    }
                }, { throwable: Throwable? -> })
    }

    /**
     * Fetches only when the cache is empty and stores the result in the UserInfoCache singleton. A
     * failure leaves the cache null, so the next visibility tries again.
     */
    private fun loadUserPrivacySetting() {
        if (UserInfoCache.getInstance().userPrivacySetting == null) {
            val apiService = RetrofitService.getAPIService(IMineApi::class.java)
            val userId = SPUtils.getUserId()
            apiService.selectUserSetteings(userId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLife())
                    .subscribe({ response: DataResponse<UserPrivacySetting>? ->
                        if (response == null) return@subscribe
                        if (response.isSuccess) {
                            UserInfoCache.getInstance().userPrivacySetting = response.data
                        }
                    }, { throwable: Throwable? -> })
        }
    }

    //填充数据
    private fun data2View() {
        // The queries start before the header is filled. Their callbacks run later and each
        // touches only its own TextView or banner.
        queryMotionData()
        queryMyPoint()
        queryBanner()
        // The user may be null. The nickname, avatar and counts are then passed as null, and the
        // online-VIP flag becomes false.
        val user = UserInfoCache.getInstance().getUser()
        // Every lookup uses view!!, so data2View must only run while the fragment's view exists.
        view!!.findViewById<ImageView>(R.id.iv_mine_avatar_new).setImageData(user?.avatar)
        // The online-VIP badge shows only when vipOnline equals 1 exactly.
        view!!.findViewById<NickNameView>(R.id.nnv_mine_nickname_new).setIsOnlineVip(user != null && user.vipOnline == 1)
        view!!.findViewById<NickNameView>(R.id.nnv_mine_nickname_new).setNickName(user?.nickname)
        view!!.findViewById<NickNameView>(R.id.nnv_mine_nickname_new).setIsVip(user?.role)
        view!!.findViewById<NickNameView>(R.id.nnv_mine_nickname_new).setShopVipIconRes(R.drawable.is_shopvip)
        if (SPUtils.isShopVip()) {
            view!!.findViewById<ImageView>(R.id.iv_mine_nickname_mark_new).setImageResource(R.drawable.is_shopvip)
        } else {
            view!!.findViewById<ImageView>(R.id.iv_mine_nickname_mark_new).setImageResource(R.drawable.isnot_shopvip)
        }

        // The mini-program entry is shown only when the joint-card flag stored in SPUtils is 1.
        if (SPUtils.getJointCardVip() == 1) {
            view!!.findViewById<View>(R.id.ll_mine_minigram).setVisible()
        } else {
            view!!.findViewById<View>(R.id.ll_mine_minigram).setGone()
        }

        view!!.findViewById<TextView>(R.id.tv_mine_nickname_new).text = user?.nickname
        // Counts pass through CommonUtils.formatNum before the label suffix is appended.
        view!!.findViewById<TextView>(R.id.tv_mine_fansNum_new).text = CommonUtils.formatNum(user?.fansNum) + "粉丝"
        view!!.findViewById<TextView>(R.id.tv_mine_focusNum_new).text = CommonUtils.formatNum(user?.focusNum) + "关注"
        // The face-entry prompt is hidden once SPUtils reports that face data exists.
        if (SPUtils.hasFace()) {
            view!!.findViewById<View>(R.id.cd_mine_not_typeinFaceData_new).setGone()
        } else {
            view!!.findViewById<View>(R.id.cd_mine_not_typeinFaceData_new).setVisible()
        }
        // Roles 1, 2 and 9 show either the VIP card block (shop VIP) or the not-VIP image. Every
        // other role shows its stored role name in the validity line, with the card block visible.
        when (SPUtils.getRole()) {
            1, 2, 9 -> if (SPUtils.isShopVip()) {
                view!!.findViewById<ImageView>(R.id.cd_mine_not_vip).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.cd_mine_vipInfo_new).visibility = View.VISIBLE
                // The expiry string is read by position: the year from characters 0–3, the month
                // from 5–6 and the day from 8–9. The month is reduced by one because Calendar
                // months are zero-based. A string shorter than ten characters throws here.
                val vipExpires = SPUtils.getVipExpires()
                if (!TextUtils.isEmpty(vipExpires)) {
                    val calendar = Calendar.getInstance()
                    calendar[Calendar.YEAR] = vipExpires.subSequence(0, 4).toString().toInt()
                    calendar[Calendar.MONTH] = vipExpires.subSequence(5, 7).toString().toInt() - 1
                    calendar[Calendar.DAY_OF_MONTH] = vipExpires.subSequence(8, 10).toString().toInt() - 1
                    val daysBetween = CalendarUtil.daysBetween(Calendar.getInstance(), calendar)
                    // A value of 0 gives the fixed message, and 1 to 3 give the count followed by
                    // the expiry notice (2 becomes "2天后…"). Negative values or values above 3 fall
                    // through to the "valid until" text with the renew hint.
                    if (daysBetween in 0..3) {
                        if (daysBetween == 0) {
                            view!!.findViewById<TextView>(R.id.tv_mine_vipCardValidTime_new).text = "明天后即将过期，请及时续费会员"
                        } else {
                            view!!.findViewById<TextView>(R.id.tv_mine_vipCardValidTime_new).text = daysBetween.toString() + "天后即将过期，请及时续费会员"
                        }
                    } else {
                        view!!.findViewById<TextView>(R.id.tv_mine_vipCardValidTime_new).text = "有效期至$vipExpires  去续费 >"
                    }
                } else {
                    // With no stored expiry the validity line is cleared.
                    view!!.findViewById<TextView>(R.id.tv_mine_vipCardValidTime_new).text = ""
                }
            } else {
                view!!.findViewById<ImageView>(R.id.cd_mine_not_vip).visibility = View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.cd_mine_vipInfo_new).visibility = View.GONE
            }

            else -> {
                // An absent roleName defaults to an empty string, leaving only the label.
                view!!.findViewById<TextView>(R.id.tv_mine_vipCardValidTime_new).text = "角色：" + SPUtils.get("roleName", "")
                view!!.findViewById<ImageView>(R.id.cd_mine_not_vip).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.cd_mine_vipInfo_new).visibility = View.VISIBLE
            }
        }
        user?.let {
            // pointsSetting is round-tripped through Gson into MyPoint, so the points name and
            // unit shown are whatever fields map onto MyPoint.
            val myPoint: MyPoint = GsonUtil.fromJson<MyPoint>(GsonUtil.toJson(it.pointsSetting), object : TypeToken<MyPoint>() {}.type)
            view!!.findViewById<TextView>(R.id.my_integral_title).text = myPoint.pointName
            view!!.findViewById<TextView>(R.id.my_integral_unit).text = myPoint.units
            view!!.findViewById<TextView>(R.id.my_integral_tips).text = "有待领取的" + myPoint.pointName + "!"
        }


        // getCurrentWeek returns non-null strings, so in practice the week range is always shown.
        val (first, second) = getCurrentWeek()
        if (first != null && second != null) {
            view!!.findViewById<TextView>(R.id.my_banner_week_sports_time).text = (first
                    + "-" + second)
            view!!.findViewById<TextView>(R.id.my_banner_week_sports_time).visibility = View.VISIBLE
        } else {
            view!!.findViewById<TextView>(R.id.my_banner_week_sports_time).visibility = View.GONE
        }


        initListener()
    }

    /**
     * Moves the calendar to this week's Monday, formats it as yyyy-MM-dd, and lets
     * CalendarUtil.getWeekString expand it into a start and end date in the same format. Both
     * dates are then reformatted as MM/dd for display. If the helper returns an unparseable
     * string, the parse throws a ParseException.
     */
    fun getCurrentWeek(): Pair<String, String> {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        val calendar = Calendar.getInstance()
        // Weeks are counted from Monday, so the Monday is never later than today.
        calendar.firstDayOfWeek = Calendar.MONDAY
        calendar[Calendar.DAY_OF_WEEK] = Calendar.MONDAY
        val nowDate = simpleDateFormat.format(calendar.time)
        val timeStrings = CalendarUtil.getWeekString(nowDate, true)
        val simpleDateFormat1 = SimpleDateFormat("MM/dd")
        return Pair(simpleDateFormat1.format(simpleDateFormat.parse(timeStrings[0])), simpleDateFormat1.format(simpleDateFormat.parse(timeStrings[1])))
    }

    /**
     * Called at the end of every data2View. Each setOnClickListener replaces the previous
     * listener, so rebinding does not stack handlers.
     */
    private fun initListener() {
        view!!.findViewById<ImageView>(R.id.iv_mine_setting_new).setOnClickListener {
            MobclickAgent.onEventObject(mContext, "click_setting", map)
            startActivity(Intent(mActivity, SettingActivity::class.java))
        }
        view!!.findViewById<LinearLayout>(R.id.ll_mine_userinfo_new).setOnClickListener {
            MobclickAgent.onEventObject(mContext, "to_user_center", map)
            val userId: String = SPUtils.getUserId()
            UserCenterActivity.launch(mContext, userId)
        }
        view!!.findViewById<TextView>(R.id.tv_mine_fansNum_new).setOnClickListener {
            val userId: String = SPUtils.getUserId()
            FansListActivity.launch(mContext, userId)
        }
        view!!.findViewById<TextView>(R.id.tv_mine_focusNum_new).setOnClickListener {
            val userId: String = SPUtils.getUserId()
            FocusListActivity.launch(mContext, userId)
        }
        view!!.findViewById<TextView>(R.id.tv_mine_gotoTypeIn_new).setOnClickListener {
            MobclickAgent.onEventObject(mContext, "face_remind", map)
            FaceInputActivity.launch(mContext)
        }

        view!!.findViewById<ImageView>(R.id.cd_mine_not_vip).setOnClickListener {
            // When the share manager allows it, the card page opens in "open" mode (openOrRenew
            // 0). Otherwise the store picker opens with the current area, mode 2 and the same
            // router label.
            if (HHCCommonShareManager.getInstance().isLauchCardInfoActivity(context)) {
                val intent = Intent(context, CardInfoActivity::class.java)
                intent.putExtra("openOrRenew", 0) //0。开卡 1.续费
                intent.putExtra("type", "jointcardList") //跳转页面卡类型
                intent.putExtra("router", "我的角色") //跳转窗口
                context!!.startActivity(intent)
            } else {
                SelectNearStoreActivity.launch(context as FragmentActivity, TempData.getArea(), 2, "我的角色")
            }
        }
        view!!.findViewById<LinearLayout>(R.id.cd_mine_vipInfo_new).setOnClickListener {
            // Shop VIPs go to the VIP info page. Everyone else follows the same card-or-store
            // choice as above, but in renew mode (openOrRenew 1).
            if (SPUtils.isShopVip()) {
                VipInfoActivity.launch(mContext, 0)
            } else if (HHCCommonShareManager.getInstance().isLauchCardInfoActivity(context)) {
                val intent = Intent(context, CardInfoActivity::class.java)
                intent.putExtra("openOrRenew", 1) //0。开卡 1.续费
                intent.putExtra("type", "jointcardList") //跳转页面卡类型
                intent.putExtra("router", "我的角色") //跳转窗口
                mContext.startActivity(intent)
            } else {
                SelectNearStoreActivity.launch(context as FragmentActivity, TempData.getArea(), 2, "我的角色")
            }
        }
        view!!.findViewById<TextView>(R.id.tv_my_course).setOnClickListener {
            MobclickAgent.onEventObject(mContext, "to_my_course", map)
            startActivity(Intent(mContext, MyCourseActivity::class.java))
        }
        view!!.findViewById<TextView>(R.id.tv_my_history).setOnClickListener {
            MobclickAgent.onEventObject(mContext, "to_browsing_history", map)
            BrowsingHistoryActivity.launch(mContext, false)
        }
        view!!.findViewById<TextView>(R.id.tv_my_collection).setOnClickListener {
            MobclickAgent.onEventObject(mContext, "to_collection", map)
            BrowsingHistoryActivity.launch(mContext, true)
        }
        view!!.findViewById<TextView>(R.id.tv_my_order).setOnClickListener {
            MobclickAgent.onEventObject(mContext, "to_my_order", map)
            startActivity(Intent(mActivity, HHCOrderMainActivity::class.java))
        }
        view!!.findViewById<TextView>(R.id.tv_my_exchange).setOnClickListener {
            // The fast-click guard prevents launching the page twice. Request code 265 is matched
            // in onActivityResult to reload the user on return.
            if (!FastClickUtils.isFastClicked()) {
                val intent = Intent(activity, H5Activity::class.java)
                intent.putExtra("url", Constant.AppUrl.getCardActivateUrl())
                intent.putExtra("title_name", "兑换中心")
                startActivityForResult(intent, 265)
            }
        }
        view!!.findViewById<ImageView>(R.id.my_fb_help).setOnClickListener {
            MobclickAgent.onEventObject(mContext, "to_feed_back", map)
            startActivity(Intent(mContext, HelpAndFeedbackActivity::class.java))
        }
        view!!.findViewById<ImageView>(R.id.iv_my_contact).setOnClickListener { HHCAddEmpriseWXActivity.launch(mContext, "0") }
        view!!.findViewById<ImageView>(R.id.my_banner_week_sports).setOnClickListener {
            MobclickAgent.onEventObject(context, "exercise_module_more", map)
            val intent = Intent(mContext, MotionRecordsActivity::class.java)
            intent.putExtra("type", "lastWeek")
            startActivity(intent)
        }
        view!!.findViewById<RelativeLayout>(R.id.rl_my_integral).setOnClickListener {
            MobclickAgent.onEventObject(context, "exercise_module_integral", map)
            // Without a cached user or its pointsSetting the click does nothing. Otherwise the
            // setting is passed to the points page as JSON.
            if (UserInfoCache.getInstance().getUser() == null || UserInfoCache.getInstance().getUser().pointsSetting == null) return@setOnClickListener
            val pointsSetting = UserInfoCache.getInstance().getUser().pointsSetting!!
            val gson = GsonUtil.toJson(pointsSetting)
            MyIntegralActivity.launch(mContext, gson)
        }
        // Opens the full exercise history page.
        view!!.findViewById<RelativeLayout>(R.id.rl_my_total_sports).setOnClickListener {
            MobclickAgent.onEventObject(context, "m_click_exercise_record_detail", map)
            startActivity(Intent(mContext, HHCOldExerciseActivity::class.java))
        }
        view!!.findViewById<TextView>(R.id.tv_my_addr).setOnClickListener {
            MobclickAgent.onEventObject(context, "exercise_module_address", map)
            val intent = Intent(context, AddrListActivity::class.java)
            // type 0 is passed to the address list.
            intent.putExtra("type", 0)
            context!!.startActivity(intent)
        }
        view!!.findViewById<LinearLayout>(R.id.rl_my_coupon).setOnClickListener {
            MobclickAgent.onEventObject(context, "exercise_module_more", map)
            startActivity(Intent(mContext, MyCouponActivity::class.java))
        }
        // Opens a web guide whose query carries the current user id and an android platform
        // marker.
        view!!.findViewById<TextView>(R.id.tv_my_special).setOnClickListener { view ->
            H5Activity.goH5(mContext, "https://www.fitness-app.example/v5/simple/newcomersGuide.html?pk=" + SPUtils.getUserId() + "&platform=android", "")
        }
        view!!.findViewById<ImageView>(R.id.iv_my_wecom).setOnClickListener { view -> HHCAddEmpriseWXActivity.launch(mContext, "1") }
        view!!.findViewById<TextView>(R.id.tv_my_tc).setOnClickListener { view -> HealthCheckActivity.launch(mContext) }
        view!!.findViewById<TextView>(R.id.tv_my_about_us).setOnClickListener {
            MobclickAgent.onEventObject(mContext, "to_about_us", map)
            startActivity(Intent(mContext, AboutUsActivity::class.java))
        }
        // Jumps to a mini program at Config.MinigramPath through the share manager.
        view!!.findViewById<LinearLayout>(R.id.ll_mine_minigram).setOnClickListener { view -> WeixinShareManager.getInstance(mContext).jumpToMiniProgram("YOUR_MINI_PROGRAM_ID", Config.MinigramPath) }


    }


    /**
     * Collects the config_url of each stored phone entry, or nothing when none are stored, into a
     * picker. Choosing an entry opens the confirmation dialog below. The ArrayList cast relies on
     * mutableListOf returning an ArrayList.
     */
    private fun callPhone() {

        val phoneList = mutableListOf<String>()
        val phoneData = SPUtils.getPhoneData()
        if (phoneData != null) {
            for (phone in phoneData) {
                phoneList.add(phone.config_url)
            }
        }
        val fragment = ListDialogFragment()
        fragment.updateList(phoneList as ArrayList<String>)
        fragment.setTitle("选择操作")
        fragment.setOnItemClickListener { position: Int, s: String -> showContactUsDialog(s) }
        fragment.show(mActivity, "call_phone")
    }

    /**
     * The number shown in the message and dialled comes from the chosen item.
     */
    private fun showContactUsDialog(phone: String) {
        // The tag identifies this dialog instance. Dialing happens only in the confirm callback.
        val data = DialogData()
        data.message = "是否联系客服\n$phone"
        data.setTag("contact_kefu")
        this.showConfirmDialog(data, {
            CommonUtils.callPhone(phone, mContext)
        })
    }

    /**
     * 获取历史数据
     * 其它	累计卡路里	allCalorie	Integer	否
     */
    fun queryMotionData() {
        // Requests the exercise data for the current user with the argument "1". A missing
        // allCalorie shows "0".
        exerciseApi
                .getMotionData(SPUtils.getUserId(), "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({ response: DataResponse<MotionData> ->
                    if (response == null) return@subscribe
                    if (response.isSuccess) {
                        if (response.data != null) {
                            view!!.findViewById<TextView>(R.id.my_tv_total_sports).text = response.data.allCalorie?.toString() ?: "0"

                        }
                    }
                }) { throwable: Throwable? -> }
    }


    /**
     * The response is typed Any, so the data is serialized back to JSON to read usablePoint.
     * BigDecimal.toInt drops any fraction, so "12.8" is shown as 12. A failed response or null
     * data leaves the old value.
     */
    fun queryMyPoint(){
        actApi.selectTaskList(
                SPUtils.getUserId()
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({ response: DataResponse<Any> ->
                    if (!response.isSuccess) return@subscribe
                    val data = response.data ?: return@subscribe
                    val str = JSONObject(GsonUtil.toJson(data)).getString("usablePoint")
                    view!!.findViewById<TextView>(R.id.my_integral_num)
                            .text =  BigDecimal(str).toInt().toString()

                }) { throwable: Throwable? -> }
    }
    /**
     * 广告
     */
    private fun queryBanner() {
        // Loads the banner config under the key "WD_BANNER". On error it shows the message as a
        // toast and passes an empty list, which hides the banner.
        RetrofitService.getAPIService(ICommonApi::class.java).sysConfig("WD_BANNER")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: DataResponse<List<AdvData>> ->

                    val data = response.data
                    initBanner(data);

                }) { throwable: Throwable ->
                    ToastUtils.showToast(throwable.message)
                    initBanner(emptyList())
                }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 265 is the request code of the exchange-center page, after which the user is reloaded.
        if (requestCode == 265) { //兑换中心返回
            loadUserInfo()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reloads the user whenever the fragment is shown again after being hidden. The page
        // redraws only if that reload succeeds.
        if (!hidden) {
            loadUserInfo()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): MineNewFragment {
            return MineNewFragment()
        }
    }
}
