/*
 * Builds the profile tab: it fills the header, the VIP card and the menu from the cached user and
 * SPUtils values, then sends each entry to a screen, dialog or share sheet. Each time the fragment
 * becomes visible it redraws through data2View and makes sure a privacy setting is cached.
 * EventBus events drive the other refreshes. A user-info change refetches and stores the user
 * before redrawing, a shop VIP opening redraws directly, and a privacy update clears the cache
 * before refetching. data2View always ends by calling initListener, so click handlers are set
 * again after every redraw.
 */
package com.ixnoro.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixnoro.R
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.user.AppUser
import com.ixnoro.api.server.IMineApi
import com.ixnoro.api.server.IUserApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.UserPrivacySetting
import com.ixnoro.event.ModifyUserInfoEvent
import com.ixnoro.event.ShopVipOpenEvent
import com.ixnoro.event.UpdatePrivacySettingEvent
import com.ixnoro.ext.copyText2Clipboard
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
import com.ixnoro.module.HelpAndFeedbackActivity
import com.ixnoro.module.MyCourseActivity
import com.ixnoro.module.MyOrderActivity
import com.ixnoro.module.SettingActivity
import com.ixnoro.module.UserCenterActivity
import com.ixnoro.module.VipInfoActivity
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.utils.CalendarUtil
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.Constant
import com.ixnoro.utils.FastClickUtils
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.WeixinShareManager
import com.ixnoro.utils.account.UserInfoCache
import com.ixnoro.widget.NickNameView
import com.ixnoro.widget.dialogfragment.BottomShareDialogFragment
import com.ixnoro.widget.dialogfragment.AlertDialogFragment
import com.ixnoro.widget.dialogfragment.DialogData
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/*
 * 我的
 * */
class MineFragment : BaseFragment<IBasePresenter>() {
    companion object {
        @JvmStatic
        fun newInstance() = MineFragment()
    }

    /**
     * Runs on every visibility change, not only the first, so the status bar mode, the drawn
     * values and the privacy cache are checked each time the tab is shown.
     */
    override fun onFragmentVisible(isFirst: Boolean) {
        super.onFragmentVisible(isFirst)
        StatusBarUtil.setLightMode(mActivity)
        data2View()
        loadUserPrivacySetting()
    }

    /**
     * Loads the analytics parameter map once, before the views are used. Every MobclickAgent event
     * in initListener passes this map along.
     */
    override fun initInjector() {
        map = SPUtils.getUMClickMap();
    }

    override fun isRegistEventBus(): Boolean {
        return true
    }

    /**
     * Stays null until initInjector runs, and the analytics calls pass it as is.
     */
    var map: Map<String, Any>? = null

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun modifyUserInfoEvent(event: ModifyUserInfoEvent) {
        // Refetches rather than redrawing straight away, because the cached user must be replaced
        // before data2View reads it.
        loadUserInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun shopVipOpenEvent(event: ShopVipOpenEvent) {
        data2View()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun updatePrivacySettingEvent(event: UpdatePrivacySettingEvent) {
        //隐私设置有更新，重新拉取
        UserInfoCache.getInstance().setUserPrivacySetting(null);
        // Clearing the cache first is required, because loadUserPrivacySetting only makes a
        // request when the cached setting is null.
        loadUserPrivacySetting()
    }

    private fun loadUserInfo() {
        val loginType = SPUtils.getLoginType()
        val phone = SPUtils.getUserName()
        // Uses the stored login type and user name to request the user. A null response, a
        // non-success response or an error changes nothing and leaves the current drawing in
        // place.
        RetrofitService.getAPIService(IUserApi::class.java)
            .getUserInfo(loginType, phone)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ response ->
                if (null == response) {

                } else if (response.isSuccess) {
                    // The response data is cast straight to AppUser and stored with SPUtils.putBat
                    // before data2View, so the redraw reads the new values.
                    val appUser = response.data as AppUser
                    SPUtils.putBat(appUser)
                    data2View()
                }
            }, {
            })
    }

    private fun loadUserPrivacySetting() {
        if (UserInfoCache.getInstance().getUserPrivacySetting() == null) {
            // Requests the setting only when the cache is empty, so repeated visibility changes
            // cost one request until an update event clears the cache.
            RetrofitService.getAPIService(IMineApi::class.java).selectUserSetteings(SPUtils.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({ response ->
                    if (null == response) {

                    } else if (response.isSuccess) {
                        // Only a successful response fills the cache. After a failure the cache
                        // stays null, so the next visible call tries again.
                        UserInfoCache.getInstance().setUserPrivacySetting(response.data as UserPrivacySetting);
                    }
                }, { })
        }
    }

    override fun attachLayoutRes(): Int = R.layout.fragment_mine

    override fun initViews(savedInstanceState: Bundle?) {}

    override fun updateViews(isRefresh: Boolean) {}

    @SuppressLint("SetTextI18n")
    private fun data2View() {
        //用户信息
        val appUser = UserInfoCache.getInstance().getUser()
        // Every view lookup in this method uses view!!, so it must only run while the fragment's
        // view exists.
        view!!.findViewById<ImageView>(R.id.iv_mine_avatar).setImageData(appUser?.avatar)
        view!!.findViewById<NickNameView>(R.id.nnv_mine_nickname).apply {
            // The online VIP flag is true only when vipOnline equals 1. A null user gives false.
            setIsOnlineVip(if (appUser == null) false else (1 == appUser.vipOnline).also { })
            setNickName(appUser?.nickname)
            setIsVip(appUser?.role)
            setShopVipIconRes(R.drawable.is_shopvip)
        }
        //门店vip
        if (SPUtils.isShopVip()) {
            // The badge image follows the SPUtils shop VIP flag, not a field of the cached user.
            view!!.findViewById<ImageView>(R.id.iv_mine_nickname_mark).setImageResource(R.drawable.is_shopvip)
        } else {
            view!!.findViewById<ImageView>(R.id.iv_mine_nickname_mark).setImageResource(R.drawable.isnot_shopvip)
        }
        view!!.findViewById<TextView>(R.id.tv_mine_nickname).text = appUser?.nickname
        view!!.findViewById<TextView>(R.id.tv_mine_fansNum).text =
            "${CommonUtils.formatNum(appUser?.fansNum)}粉丝"
        view!!.findViewById<TextView>(R.id.tv_mine_focusNum).text =
            "${CommonUtils.formatNum(appUser?.focusNum)}关注"
        //待输入内容
        if (SPUtils.hasFace()) {
            // The face-entry reminder card shows only while SPUtils reports that no face data is
            // stored.
            view!!.findViewById<View>(R.id.cd_mine_not_typeinFaceData).setGone()
        } else {
            view!!.findViewById<View>(R.id.cd_mine_not_typeinFaceData).setVisible()
        }
        //vip卡
        if (SPUtils.isShopVip()) {
            view!!.findViewById<TextView>(R.id.tv_mine_vipCard).text = appUser?.cardName
            view!!.findViewById<TextView>(R.id.tv_mine_vipRenew).text =
                "立即续费"
            // The substrings below expect a yyyy-MM-dd layout: characters 0–3 are the year, 5–6
            // the month and 8–9 the day. A shorter or differently shaped value throws while
            // parsing.
            val validTime = SPUtils.getVipExpires() //如：yyyy-MM-dd
            if (!TextUtils.isEmpty(validTime)) {
                // The month is reduced by one to match Calendar's zero-based months. The day is
                // also reduced by one, so the target is the day before the stored date. The time
                // of day stays that of the current moment.
                val calendar2 = Calendar.getInstance().apply {
                    set(Calendar.YEAR, Integer.parseInt(validTime.subSequence(0, 4).toString()))
                    set(
                        Calendar.MONTH,
                        Integer.parseInt(validTime.subSequence(5, 7).toString()) - 1
                    )
                    set(Calendar.DAY_OF_MONTH, Integer.parseInt(validTime.subSequence(8, 10).toString()) - 1)
                }
                val days = CalendarUtil.daysBetween(Calendar.getInstance(), calendar2)
                // Only a result from 0 to 3 shows a countdown. For example, days == 2 gives
                // "2天后即将过期，请及时续费会员". A negative result or one above 3 falls back to the
                // valid-until text.
                if (days in 0..3) {
                    // Zero gets its own wording instead of a count.
                    if (days == 0) {
                        view!!.findViewById<TextView>(R.id.tv_mine_vipCardValidTime).text = "明天后即将过期，请及时续费会员"
                    } else {
                        view!!.findViewById<TextView>(R.id.tv_mine_vipCardValidTime).text = "$days"+"天后即将过期，请及时续费会员"
                    }
                } else {
                    view!!.findViewById<TextView>(R.id.tv_mine_vipCardValidTime).text = "有效期至$validTime"
                }
            } else {
                // A missing expiry clears the line rather than showing a date.
                view!!.findViewById<TextView>(R.id.tv_mine_vipCardValidTime).text = ""
            }
        } else {
            view!!.findViewById<TextView>(R.id.tv_mine_vipCard).text = "门店VIP"
            view!!.findViewById<TextView>(R.id.tv_mine_vipCardValidTime).text = "门店VIP仅需25月/元"
            view!!.findViewById<TextView>(R.id.tv_mine_vipRenew).text = "立即开通"
        }

        // This role check runs after the VIP branch. For any role other than 1, 2 or 9 it
        // overwrites the card title and the subtitle set above and hides the renew button.
        val role = SPUtils.getRole()
        if (role == 1 || role == 2 || role == 9) {
            view!!.findViewById<TextView>(R.id.tv_mine_vipRenew).setVisible()
            view!!.findViewById<View>(R.id.tv_mine_vipRenew_line).setVisible()
        } else {
            view!!.findViewById<TextView>(R.id.tv_mine_vipCardValidTime).let {
                it?.text = "推动健身成为生活习惯"
            }
            // The role name comes from SPUtils with an empty default, so the label can read just
            // "角色：".
            view!!.findViewById<TextView>(R.id.tv_mine_vipCard).text = "角色：" +  SPUtils.get("roleName", "")
            view!!.findViewById<TextView>(R.id.tv_mine_vipRenew).setGone()
            view!!.findViewById<View>(R.id.tv_mine_vipRenew_line).setGone()
        }
        // setOnClickListener replaces any earlier listener, so calling this after every redraw
        // leaves one handler per view.
        initListener()
    }

    private fun initListener() {
        //ImageView
        view!!.findViewById<ImageView>(R.id.iv_mine_setting).setOnClickListener {
            MobclickAgent.onEventObject(mContext, "click_setting", map)
            startActivity(Intent(mActivity, SettingActivity::class.java))
        }

        //LinearLayout
        view!!.findViewById<LinearLayout>(R.id.ll_mine_userinfo).setOnClickListener {
            MobclickAgent.onEventObject(mContext, "to_user_center", map)
            UserCenterActivity.launch(
                mContext, SPUtils.getUserId()
            )
        }

        //TextView
        view!!.findViewById<TextView>(R.id.tv_mine_fansNum).setOnClickListener {
            FansListActivity.launch(
                mContext, SPUtils.getUserId()
            )
        }
        view!!.findViewById<TextView>(R.id.tv_mine_focusNum).setOnClickListener {
            FocusListActivity.launch(
                mContext, SPUtils.getUserId()
            )
        }
        view!!.findViewById<TextView>(R.id.tv_mine_gotoTypeIn).setOnClickListener {
            MobclickAgent.onEventObject(mContext, "face_remind", map)
            FaceInputActivity.launch(mContext)
        }
        view!!.findViewById<TextView>(R.id.tv_mine_vipRenew).setOnClickListener {
            // Reads the button's current label to choose the mode. data2View sets "立即开通" only in
            // the non-shop-VIP branch, so non-members get 0 (open) and members get 1 (renew).
            val it = Intent(context, CardInfoActivity::class.java)
            it.putExtra(
                "openOrRenew",
                if ("立即开通" == view?.findViewById<TextView>(R.id.tv_mine_vipRenew)?.text)
                    0//开通
                else
                    1//续费
            )
            // Uses context!!, so this handler expects the fragment to still be attached when the
            // click arrives.
            context!!.startActivity(it)
        }
        view!!.findViewById<LinearLayout>(R.id.cd_mine_vipInfo).setOnClickListener {
            // Tapping the card opens the details only for shop VIP members. For anyone else the
            // tap does nothing.
            if (SPUtils.isShopVip()) {
                VipInfoActivity.launch(mContext, 0)
            }
        }
        view!!.findViewById<TextView>(R.id.cd_mine_not_sportAndCourse).setOnClickListener {
            MobclickAgent.onEventObject(mContext, "to_my_course", map)
            startActivity(Intent(mContext, MyCourseActivity::class.java))
        }
        view!!.findViewById<TextView>(R.id.tv_mine_lookHistory).setOnClickListener {
            MobclickAgent.onEventObject(mContext, "to_browsing_history", map)
            // One activity serves both lists. The boolean picks collections (true) or browsing
            // history (false), as the next handler shows.
            BrowsingHistoryActivity.launch(mContext, false)
        }
        view!!.findViewById<TextView>(R.id.tv_mine_collect).setOnClickListener {
            MobclickAgent.onEventObject(mContext, "to_collection", map)
            BrowsingHistoryActivity.launch(mContext, true)
        }
        view!!.findViewById<TextView>(R.id.tv_mine_order).setOnClickListener {
            MobclickAgent.onEventObject(mContext, "to_my_order", map)
            startActivity(Intent(mActivity, MyOrderActivity::class.java))
        }

        view!!.findViewById<TextView>(R.id.tv_activation).setOnClickListener {
            // Skips opening the page when FastClickUtils reports a rapid repeat tap, which keeps a
            // double tap from opening two pages.
            if (!FastClickUtils.isFastClicked()) {
                H5Activity.goH5(
                    mActivity,
                    Constant.AppUrl.getCardActivateUrl(),
                    "兑换中心"
                )
            }
        }

        view!!.findViewById<TextView>(R.id.tv_mine_centerOfCreator).setOnClickListener {
            MobclickAgent.onEventObject(mContext, "to_center_creator", map)
            showConfirmDialog(
                DialogData().apply {
                    // The dialog only tells the user to open the creator page on a computer. The
                    // link is shown in the text and copied on long press, not opened in the app.
                    message = "请通过电脑客户端访问(长按复制链接)\n" + Constant.AppUrl.getCreatorUrl()
                    positiveButtonText = "我知道了"
                    onDialogViewInflateListener = AlertDialogFragment.OnDialogViewInflateListener { v ->
                        v.findViewById<TextView>(R.id.tv_message)
                            .setOnLongClickListener {
                                mContext.copyText2Clipboard(Constant.AppUrl.getCreatorUrl())
                                ToastUtils.showToast("已复制地址到粘贴板")
                                // Returning true consumes the long press, so no further long-click
                                // handling runs on the message view.
                                true
                            }
                    }
                }
            )
        }
        view!!.findViewById<TextView>(R.id.tv_mine_recommend2Friend).setOnClickListener {
            MobclickAgent.onEventObject(mContext, "to_recommend_friend", map)
            // Builds the share content each time it is clicked, including decoding the launcher
            // icon into a fresh bitmap for the thumbnail.
            BottomShareDialogFragment(
                mActivity,
                WeixinShareManager.ShareContentWebpage(
                    "我正在使用悦动健身APP，一起加入吧！",
                    "25 元/月的社区健身房，我不允许你没有！",
                    "http://www.fitness-app.example/manager/web/app_download.html",
                    BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
                )
            ).show()
        }
        // Unlike the fan, follow and renew entries, the help and about entries log an analytics
        // event before opening their screen.
        view!!.findViewById<TextView>(R.id.tv_mine_feedback).setOnClickListener {
            MobclickAgent.onEventObject(mContext, "to_feed_back", map)
            startActivity(Intent(mContext, HelpAndFeedbackActivity::class.java))
        }
        view!!.findViewById<TextView>(R.id.tv_mine_aboutUs).setOnClickListener {
            MobclickAgent.onEventObject(mContext, "to_about_us", map)
            startActivity(Intent(mContext, AboutUsActivity::class.java))
        }
    }
}
