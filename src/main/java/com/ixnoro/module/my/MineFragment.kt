/*
 * Shows the signed-in user's profile page: avatar, nickname, membership and role text, and course
 * booking state, mostly read from SPUtils preferences rather than from the network. onViewCreated
 * fills the header once, links the AppBar scroll offset to the status-bar mode, and subscribes to
 * RxBus MessageEvents; that subscription is held in compositeDisposable until onDestroy. onResume
 * reloads the avatar and nickname and requests course counts, which setGetCourseNumSucc turns into
 * icons and labels. getUserInfo stores a fresh AppUser in preferences through getUserInfoSuc,
 * which then posts the "message_vip_info" event that this same fragment listens for to redraw its
 * membership and role views. Most @OnClick handlers only start other activities; the
 * customer-service handler goes through a dialog and a CALL_PHONE permission check before dialing.
 */
package com.ixnoro.module.my

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.core.app.ActivityCompat

import butterknife.OnClick

import com.framwork.base.IBasePresenter
import com.framwork.base.ILoadDataView
import com.framwork.rxbus.RxBus
import com.framwork.utils.ImageLoader
import com.framwork.utils.ToastUtils
import com.google.android.material.appbar.AppBarLayout
import com.ixnoro.R
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.my.VipInfo
import com.ixnoro.api.model.user.MineCourseNum
import com.ixnoro.api.model.user.AppUser
import com.ixnoro.api.server.IUserApi
import com.ixnoro.injector.components.my.DaggerMineComponent
import com.ixnoro.injector.modules.my.MineModule
import com.ixnoro.module.H5Activity
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.module.home.mycourse.MyCourseActivity
import com.ixnoro.module.home.personal.MyTeachListActivity
import com.ixnoro.module.im.ConversationListActivity
import com.ixnoro.module.my.apparatusguide.ApparatusGuideActivity
import com.ixnoro.module.my.personalInformation.PersonalInformationActivity
import com.ixnoro.module.my.setting.MySettingActivity
import com.ixnoro.module.my.vip.VipCenterActivity
import com.ixnoro.module.my.vip.VipInfoActivity
import com.ixnoro.module.my.vip.VipInfoCommityActivity
import com.ixnoro.rxbus.event.MessageEvent
import com.ixnoro.utils.LogAppUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.widget.Message_Dialog
import com.ixnoro.widget.ZoomImageView
import com.ixnoro.widget.dialog.CommonDialog
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_my.*

class MineFragment : BaseFragment<IBasePresenter>(), ILoadDataView<VipInfo> {

    private var mParam1: String? = null
    private var mParam2: String? = null
    // Log tag passed to every LogAppUtil call in this fragment.
    private val TAG: String = MineFragment::class.java.getSimpleName()
    // Created once per fragment instance and shared by getUserInfo and getMineCourseNum; the cast
    // narrows the result of getAPIService to IUserApi.
    private val userApi = RetrofitService.getAPIService(IUserApi::class.java) as IUserApi
    var total: Int = 0
    // Rewritten on every AppBar offset change: 1 when fully expanded, 0 when fully collapsed. For
    // example, offset -150 with a scroll range of 300 gives 1 - 0.5 = 0.5.
    var alpha: Float = 0.toFloat()
    // Holds the RxBus subscription made in onViewCreated. After dispose in onDestroy, RxJava
    // disposes anything added later straight away.
    private val compositeDisposable = CompositeDisposable()
    // Holds at most one avatar URL. setImage reads index 0, so it depends on onViewCreated having
    // filled this list first.
    private val mHeadImg = ArrayList<String>()

    // 1 means member and any other value means non-member. It is set from the is_flag preference
    // (onViewCreated, RxBus handler) or from VipInfo (loadData), and goUserInfoPage reads it to
    // gate the member-info screens.
    var vipStatus = 0

    // Builds the Dagger component with a MineModule bound to this fragment and injects it before
    // the fragment is used.
    override fun initInjector() {
        val mineComponent = DaggerMineComponent.builder().applicationComponent(getAppComponent())
                .mineModule(MineModule(this)).build()
        mineComponent.inject(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, so an avatar or nickname written elsewhere, for
        // example by getUserInfoSuc, shows up. The casts assume both preferences are stored as
        // strings.
        val headImgUrl = SPUtils.get("avatar", "") as String
        ImageLoader.load(mContext, headImgUrl, mine_header_iv)
        nick_tv.text = SPUtils.get("nickname", "") as String

        //获取我的课程的数据
        val id = SPUtils.getUserId()
        // Course counts are requested again on every resume, so bookings made on other screens are
        // reflected here.
        getMineCourseNum(id)
    }

    protected override fun attachLayoutRes(): Int {
        return R.layout.fragment_my
    }

    // Left empty; view setup happens in onViewCreated, where the synthetic view accessors can
    // reach the inflated layout.
    protected override fun initViews(savedInstanceState: Bundle?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts in dark status-bar mode to match the initially expanded AppBar.
        StatusBarUtil.setDarkMode(activity)
        /*AppBar移动监听*/
        appBarLayout?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            // 获取AppBar滑动的总高度
            total = appBarLayout.getTotalScrollRange()
            // 透明度计算
            alpha = 1 - Math.abs(verticalOffset / total.toFloat())
            // The mode flips only at the two ends of the scroll range; partial offsets keep
            // whichever mode was last set.
            if (verticalOffset == 0) { // 滑动的总高度等于0的时候，说明是全部显示出来的
                StatusBarUtil.setDarkMode(activity)
            } else {
                // The >= comparison makes an offset whose absolute value equals the range count as
                // fully collapsed.
                if (Math.abs(verticalOffset) >= total) {// 滑动的总高度大于AppBar总高度，说明AppBar全部隐藏
                    StatusBarUtil.setLightMode(activity)
                }
            }

        })

        val headImgUrl = SPUtils.get("avatar", "") as String
        // The list is cleared before adding, so it keeps a single URL even when the view is
        // created again.
        mHeadImg.clear()
        mHeadImg.add(headImgUrl)
        ImageLoader.load(mContext, headImgUrl, mine_header_iv)
        nick_tv.text = SPUtils.get("nickname", "") as String

        val endTime = SPUtils.get("end_time", "") as String
        // is_flag is compared with the string "1". Any other value, including the "0" default when
        // the key is missing, takes the non-member branch, and vip_info_tv keeps its current text.
        if ("1" == SPUtils.get("is_flag", "0")) {
            open_vip_tv.text = "续费会员"
            vip_info_tv.text = "您的会员将在$endTime" + "到期"
            vipStatus = 1
        } else {
            open_vip_tv.text = "开通会员"
            vipStatus = 0
        }
        //设置身份状态
        setRoleStatus()

        // The message badge is restored from the new_message_reveived preference, which the push
        // branch below sets to true.
        if (SPUtils.get("new_message_reveived", false) == true) {
            my_news_show_v.visibility = View.VISIBLE
        } else {
            my_news_show_v.visibility = View.GONE
        }
        /*事件订阅*/
        val disposable = RxBus.getDefault().register(MessageEvent::class.java, Consumer { event ->
            if (event is MessageEvent) {
                // Events with an empty tag are ignored. Only the two tags below are handled; any
                // other tag does nothing.
                if (!TextUtils.isEmpty(event.getTAG())) {
                    // Repeats the onViewCreated membership logic using the current preferences.
                    // The ?. calls skip view updates when the synthetic views resolve to null,
                    // such as after the view is gone but before onDestroy disposes the
                    // subscription.
                    if (event.getTAG() == "message_vip_info") {
                        LogAppUtil.d(TAG, "tag:MESSAGE_VIP_INFO")
                        val endTime = SPUtils.get("end_time", "") as String
                        if ("1" == SPUtils.get("is_flag", "0")) {
                            open_vip_tv?.text = "续费会员"
                            vip_info_tv?.text = "您的会员将在$endTime" + "到期"
                            vipStatus = 1
                        } else {
                            open_vip_tv?.text = "开通会员"
                            vipStatus = 0
                        }
                        setRoleStatus()
                    } else if (event.getTAG() == "push_message_received") {
                        // The flag is stored before the badge is shown, so the badge also appears
                        // on the next onViewCreated even if no view is present now.
                        SPUtils.put("new_message_reveived", true)
                        my_news_show_v?.visibility = View.VISIBLE
                    }
                }
            }
        })
        compositeDisposable.add(disposable)
        // Pull-to-refresh stays off on this page; updateViews keeps it off as well.
        swipe_refresh?.setEnabled(false)
    }

    /**
     * 初始化身份显示状态
     */
    private fun setRoleStatus() {
        /*身份状态*/
        val role = SPUtils.get("role", 0)
        LogAppUtil.d(TAG, "role=$role")
        // Roles 2 and 9 show the shop name as the title. Roles 3 and 10 show the coach title, the
        // home store and hide the renew button. Role 5 shows the admin title. Role 1, the default
        // 0 and any other value only make open_vip_tv visible, leaving title and info text as they
        // were.
        when (role) {
            1 -> open_vip_tv?.visibility = View.VISIBLE
            2 -> {
                vip_name_title_tv?.text = SPUtils.get("shop_name", "")
                open_vip_tv?.visibility = View.VISIBLE
            }
            9 -> {
                vip_name_title_tv?.text = SPUtils.get("shop_name", "")
                open_vip_tv?.visibility = View.VISIBLE
            }
            3 -> {
                vip_name_title_tv?.text = "教练"
                open_vip_tv?.visibility = View.GONE
                // The as cast binds before the +, so the preference value is cast first. A null
                // value would be appended as the text "null".
                vip_info_tv?.text = "主门店：" + SPUtils.get("shop_name", "") as String?
            }
            5 -> {
                vip_name_title_tv?.text = "超级管理员"
                open_vip_tv?.visibility = View.VISIBLE
                vip_info_tv?.text = "欢迎成为示例俱乐部的一员"
            }
            10 -> {
                vip_name_title_tv?.text = "教练"
                open_vip_tv?.visibility = View.GONE
                vip_info_tv?.text = "主门店：" + SPUtils.get("shop_name", "") as String?
            }
            else -> open_vip_tv?.visibility = View.VISIBLE
        }
    }

    /*课程卡*/
    @OnClick(R.id.course_card_event)
    fun courseCardEvent() {
        startActivity(Intent(activity, CourseCardActivity::class.java))
    }

    /*优惠券*/
    @OnClick(R.id.coupon_event)
    fun couponEvent() {
        startActivity(Intent(activity, CouponActivity::class.java))
    }

    /*打开联系人信息页*/
    @OnClick(R.id.header_iv)
    fun headerIvEvent() {
        startActivity(Intent(activity, PersonalInformationActivity::class.java))
    }

    /*打开会员中心*/
    @OnClick(R.id.open_vip_tv)
    fun openVipEvent() {
        startActivity(Intent(activity, VipCenterActivity::class.java))
    }

    // Shows the stored avatar full-width in a dialog, and tapping the image closes it. The dialog
    // width is copied from the display width, and the !! throws if the fragment has no activity.
    private fun setImage() {

        val view: View = layoutInflater.inflate(R.layout.full_image, null)

        ImageLoader.load(mContext, mHeadImg[0], view.findViewById<ZoomImageView>(R.id.image))

        val dialog = Message_Dialog(activity, 0, 0, view, R.style.DialogTheme)
        val windowManager = activity?.windowManager
        val display = windowManager?.defaultDisplay
        val lp = dialog.window?.attributes
        lp?.width = display?.width!!
        dialog.show()
        view.findViewById<ZoomImageView>(R.id.image).setOnClickListener {
                    dialog.dismiss()
                }
    }

    /*打开我的课程-团课*/
    @OnClick(R.id.group_event)
    fun groupEvent() {
        // MyCourseActivity is shared by four click handlers; the course_type extra (class,
        // smallClass, liveClass, trainClass) tells the four entries apart.
        val intent = Intent(activity, MyCourseActivity::class.java)
        intent.putExtra("course_type", "class")
        startActivity(intent)
    }

    /*打开团课表*/
    @OnClick(R.id.teach_list_event)
    fun teachListEvent() {
        startActivity(Intent(activity, MyTeachListActivity::class.java))
    }

    /*打开我的课程-小团课*/
    @OnClick(R.id.small_group_event)
    fun smallGroupEvent() {
        val intent = Intent(activity, MyCourseActivity::class.java)
        intent.putExtra("course_type", "smallClass")
        startActivity(intent)
    }

    /*打开我的课程-直播课*/
    @OnClick(R.id.video_event)
    fun videoEvent() {
        val intent = Intent(activity, MyCourseActivity::class.java)
        intent.putExtra("course_type", "liveClass")
        startActivity(intent)
    }

    /*打开我的课程-健身课*/
    @OnClick(R.id.fitness_event)
    fun fitnessEvent() {
        val intent = Intent(activity, MyCourseActivity::class.java)
        intent.putExtra("course_type", "trainClass")
        startActivity(intent)
    }

    // Stops any refresh spinner and keeps pull-to-refresh disabled, matching the setup in
    // onViewCreated.
    protected override fun updateViews(isRefresh: Boolean) {
        if (null != mSwipeRefresh) {
            mSwipeRefresh?.setRefreshing(false)
        }

        if (null != mSwipeRefresh) {
            mSwipeRefresh?.setEnabled(false)
        }
    }

    // Null data leaves the views unchanged. Here vipStatus comes straight from VipInfo.is_flag
    // instead of preferences, and the non-member branch leaves vip_info_tv untouched.
    override fun loadData(data: VipInfo?) {
        if (data == null)
            return
        vipStatus = data.is_flag
        if (vipStatus == 1) {
            open_vip_tv.text = "续费会员"
            vip_info_tv.text = "您的会员将在" + data.end_time + "到期"
        } else {
            open_vip_tv.text = "开通会员"
        }

    }

    // Failures, empty results and paging callbacks leave the page as it is.
    override fun loadDataFailure(msg: String) {
    }

    override fun loadNoData() {
    }

    override fun loadMoreFailed(msg: String) {
    }

    override fun loadMoreData(data: VipInfo?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the RxBus subscription so events no longer reach this fragment.
        compositeDisposable.dispose()
    }

    /*设置*/
    @OnClick(R.id.setting_tv)
    fun goSettingPage() {
        startActivity(Intent(activity, MySettingActivity::class.java))
    }

    /*器材引导*/
    @OnClick(R.id.equipment_tv)
    fun goDeviceGuidePage() {
        startActivity(Intent(activity, ApparatusGuideActivity::class.java))
    }

    /*常见问题*/
    @OnClick(R.id.common_question_tv)
    fun goAlwaysProblem() {
        H5Activity.goH5(activity, "http://faq.example:8000/activity/FAQPage.html", "常见问题")
    }

    /*人脸录入*/
    @OnClick(R.id.face_input_tv)
    fun goFaceInput() {
        /*身份状态*/
        val faceStatus = SPUtils.get("face_flag", 0)
        // face_flag 0, which is also the default when unset, opens face capture. Any other stored
        // value only shows a toast saying the face is already recorded.
        if (faceStatus == 0) {
            val intent = Intent(activity, MySingleFaceActivity::class.java)
            startActivity(intent)
        } else {
            ToastUtils.showToast("人脸已录入")
        }
    }

    /*联系客服*/
    @OnClick(R.id.contact_service)
    fun contactService() {
        // Only a tap reported on tv_Confirm starts the permission flow; any other view passed to
        // the listener is ignored.
        val list = intArrayOf(R.id.tv_cancel, R.id.tv_Confirm)
        val builder = CommonDialog(activity, R.layout.call_dialog, list, "")
        builder.setOnCenterItemClickListener(object : CommonDialog.OnCenterItemClickListener {
            override fun OnCenterItemClick(dialog: CommonDialog, view: View) {
                if (view.id == R.id.tv_Confirm) {
                    requestPermissions()
                }
            }
        })
        builder.show()
    }

    /*用户能否拨打电话*/
    private val permissions = arrayOf(
            "android.permission.CALL_PHONE")

    private fun requestPermissions() {
        // If the permission is already granted, the call is made at once without asking through
        // RxPermissions.
        if (ActivityCompat.checkSelfPermission(requireActivity(), permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            callPhone()
        } else {
            // This local shadows the field, so the field is reached as this.permissions.
            val permissions = RxPermissions(this)
            permissions
                    .shouldShowRequestPermissionRationale(requireActivity(), this.permissions[0])
                    .subscribe({ aBoolean ->
                        checkNotNull(aBoolean)
                        // A false rationale result after an earlier request is treated as
                        // permanently denied, so the user is sent to settings.
                        if (!aBoolean && SPUtils.get("call_phone_permission_asked", false) as Boolean) {
                            // The call_phone_permission_asked flag separates the first request,
                            // where the rationale result is also false, from a later denial.
                            ToastUtils.showToast("电话权限权限被禁用了，请到设置中手动开启")
                        } else {
                            // The flag is stored before the request, so the next attempt can tell
                            // that the permission has already been asked for.
                            SPUtils.put("call_phone_permission_asked", true)
                            permissions.request(this.permissions[0])
                                    .subscribe({ aBoolean1 ->
                                        LogAppUtil.d(TAG, "request permissions = $aBoolean1")
                                        // callPhone runs only when the permission is granted, since
                                        // ACTION_CALL depends on it.
                                        if (aBoolean1) {
                                            callPhone()
                                        } else {
                                            ToastUtils.showToast("电话权限权限被禁用了，请到设置中手动开启")
                                        }
                                    }) { throwable ->
                                        ToastUtils.showToast(throwable.message)
                                        // Request errors are both toasted and logged; the call is
                                        // not placed.
                                        LogAppUtil.e(TAG, "throwable=" + throwable.message)
                                    }
                        }
                    }, Consumer<Throwable> { throwable -> ToastUtils.showToast(throwable.message) })

        }
    }

    private fun callPhone() {
        // ACTION_CALL starts dialing directly, without stopping at the dialer, which is why
        // CALL_PHONE is checked first.
        val intent = Intent(Intent.ACTION_CALL)
        val data = Uri.parse("tel:" + "400-555-0100")
        intent.data = data
        startActivity(intent)
    }

    /*问题反馈*/
    @OnClick(R.id.problem_feed_back)
    fun problemFeedBack() {
        /*跳转页到面反馈*/
        startActivity(Intent(activity, FeedBackActivity::class.java))
    }

    /*会员信息*/
    @OnClick(R.id.user_info_tv)
    fun goUserInfoPage() {
        // Non-members get a toast. Members with role 9, 8 or 5 open VipInfoCommityActivity; every
        // other role, including the default 0, opens VipInfoActivity.
        if (vipStatus == 1) {
            /*身份状态*/
            val role = SPUtils.get("role", 0)


            when (role) {
                9, 8, 5 -> startActivity(Intent(activity, VipInfoCommityActivity::class.java))
                else -> {
                    startActivity(Intent(activity, VipInfoActivity::class.java))
                }
            }
        } else {
            ToastUtils.showToast("您还不是会员，请先开通会员")
        }
    }

    /*我的预约*/
    @OnClick(R.id.mine_prders)
    fun minePrders() {
        ToastUtils.showToast("暂未开通此功能")
    }

    /*消息界面*/
    @OnClick(R.id.news_iv)
    fun newsIvEvent() {
        startActivity(Intent(activity, ConversationListActivity::class.java))
    }

    @OnClick(R.id.go_my_order)
    fun goMyOrder() {
        startActivity(Intent(activity, MyOrderActivity::class.java))
    }

    // Looks up the user by the stored identity_type and identifier. The request runs on the io
    // scheduler, the result arrives on the main thread, and bindToLife ties it to the fragment
    // lifecycle. Both outcomes call finishRefresh first. A null response, a success with null
    // data, or an unsuccessful response each end in a toast; only a success with data reaches
    // getUserInfoSuc.
    fun getUserInfo() {
        val identity_type = SPUtils.get("identity_type", "") as String
        val identifier = SPUtils.get("identifier", "") as String
        userApi.getUserInfo(identity_type, identifier)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLife<DataResponse<AppUser>>())
                .subscribe(Consumer { response ->
                    finishRefresh()
                    if (null == response) {
                        ToastUtils.showToast("获取用户信息为空")
                    } else if (response.isSuccess) {
                        if (response.data == null) {
                            ToastUtils.showToast("获取用户信息为空")
                        } else {
                            getUserInfoSuc(response.data)
                        }
                    } else {
                        ToastUtils.showToast(response.messages)
                    }
                }, Consumer { throwable -> finishRefresh()
                    // ErrorHandle turns the throwable into a base error, and its message is what
                    // the user sees.
                    ToastUtils.showToast(ErrorHandle.throwableTransform2BaseError(throwable).message)
                })
    }

    // Stores the user under the keys this fragment reads back (avatar, nickname, role, shop_name,
    // face_flag, is_flag, end_time). The post at the end must follow these writes, because the
    // RxBus handler in onViewCreated redraws from the preferences.
    private fun getUserInfoSuc(userInfo: AppUser?) {
        if (userInfo == null) {
            return
        }
        SPUtils.put("avatar", userInfo.avatar)
        SPUtils.put("end_time", userInfo.endTime)
        SPUtils.put("credential", userInfo.credential)
        SPUtils.put("identifier", userInfo.identifier)
        SPUtils.put("identity_type", userInfo.identity_type)
        SPUtils.put("id", userInfo.id)
        // Concatenating with "" stores user_id as a string; for example, 42 becomes "42".
        SPUtils.put("user_id", "" + userInfo.user_id)
        SPUtils.put("nickname", userInfo.nickname)
        SPUtils.put("role", userInfo.role)
        // A missing weixin is stored as an empty string.
        SPUtils.put("weixin", userInfo.weixin ?: "")
        SPUtils.put("qq", userInfo.qq)
        SPUtils.put("face_flag", userInfo.faceFlag)
        SPUtils.put("shopId", userInfo.shopId)
        SPUtils.put("shop_name", userInfo.shopName)
        SPUtils.put("cardName", userInfo.cardName)
        SPUtils.put("is_flag", userInfo.isFlag)
        RxBus.getDefault().post(MessageEvent("message_vip_info", null))
    }

    /**
     *  获取我的课程的数据
     */
    fun getMineCourseNum(userIid: String) {
        // The request uses SPUtils.getUserId(). On success the response data is cast to
        // MineCourseNum and passed to setGetCourseNumSucc; otherwise the server message or the
        // throwable message is shown as a toast.
        userApi.getMineCourseNum(SPUtils.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLife<DataResponse<MineCourseNum>>())
                .subscribe(Consumer { response ->
                    if (response.isSuccess()) {
                        setGetCourseNumSucc(response.data as MineCourseNum)
                    } else {
                        ToastUtils.showToast(response.getMessages())
                    }
                }, Consumer { throwable -> ToastUtils.showToast(throwable.message) })

    }

    // Each of the five counts picks a mine or home icon and a label. Zero means not booked or not
    // bought; any other value, including a negative one, means the opposite. For example, classNum
    // 0 with phyClassNum 2 gives the group mine icon with 未预约 and the fitness home icon with 已购买.
    fun setGetCourseNumSucc(data: MineCourseNum) {

        if (data.classNum == 0) {
            iv_team_course.setBackgroundResource(R.mipmap.group_practice_mine_icon)
            mine_group_appointment_tv.setText("未预约")
        } else {
            iv_team_course.setBackgroundResource(R.mipmap.group_practice_home_icon)
            mine_group_appointment_tv.setText("已预约")
        }
        if (data.videoClassNum == 0) {
            iv_video_course.setBackgroundResource(R.mipmap.video_mine_icon)
            mine_video_appointment_tv.setText("未预约")
        } else {
            iv_video_course.setBackgroundResource(R.mipmap.video_home_icon)
            mine_video_appointment_tv.setText("已预约")
        }
        if (data.teacherClassNum == 0) {
            iv_private_course.setBackgroundResource(R.mipmap.coach_mine_icon)
            mine_private_appointment_tv.setText("未购买")
        } else {
            iv_private_course.setBackgroundResource(R.mipmap.coach_home_icon)
            mine_private_appointment_tv.setText("已购买")
        }
        if (data.nSmallClassNum == 0) {
            iv_small_course.setBackgroundResource(R.mipmap.group_mine_icon)
            mine_small_group_appointment_tv.setText("未购买")
        } else {
            iv_small_course.setBackgroundResource(R.mipmap.group_home_icon)
            mine_small_group_appointment_tv.setText("已购买")
        }
        if (data.phyClassNum == 0) {
            iv_fitness_course?.setBackgroundResource(R.mipmap.fitness_mine_icon)
            mine_fitness_appointment_tv?.setText("未购买")
        } else {
            iv_fitness_course?.setBackgroundResource(R.mipmap.fitness_home_icon)
            mine_fitness_appointment_tv?.setText("已购买")
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(): MineFragment {
            return MineFragment()
        }
    }
}
