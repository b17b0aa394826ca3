/*
 * Hosts the app's five bottom tabs as root fragments and runs the start-up work for a signed-in
 * session. initViews builds or recovers the fragments, registers the push alias and tags, sets up
 * push notifications, logs in to chat, fetches the splash ad and, when launched with a "minceType"
 * extra, opens a detail screen. The tab bar is only built once the unread-count request in
 * hasMessage finishes, whether it succeeds or fails. Selecting a tab shows the fragment at the
 * same index, so titleList, iconList and mySupportFragments must stay in the same order. Ad
 * impressions are posted to the server, and EventBus events trigger logout or a skin reload.
 */
package com.ixnoro.module

import android.app.Notification
import android.content.Intent
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import butterknife.BindView
import cn.jpush.android.api.BasicPushNotificationBuilder
import cn.jpush.android.api.JPushInterface
import com.google.android.material.tabs.TabLayout
import com.ixnoro.ActivityStackManager
import com.ixnoro.R
import com.ixnoro.RunApplication
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.SaveAdvInfo
import com.ixnoro.api.model.advertisement.SaveAdvData
import com.ixnoro.api.server.ICircleApi
import com.ixnoro.api.server.ICommonApi
import com.ixnoro.api.server.IUserApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.PushNoticeRecord
import com.ixnoro.event.BirthDayEvent
import com.ixnoro.event.LoginOutEvent
import com.ixnoro.event.ReSelectFindTabEvent
import com.ixnoro.fragments.ExerciseFragment
import com.ixnoro.fragments.FindFragment
import com.ixnoro.fragments.HHCShoppingMiniFragment
import com.ixnoro.fragments.HomeNewFragment
import com.ixnoro.fragments.MineNewFragment
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.base.MySupportFragment
import com.ixnoro.module.im.ChatInfoPresenter
import com.ixnoro.module.im.ConversationListActivity
import com.ixnoro.module.im.uikit.modules.conversation.ConversationManagerKit
import com.ixnoro.module.im.uikit.utils.ToastUtil
import com.ixnoro.utils.FastClickUtils
import com.ixnoro.utils.HHCCommonShareManager
import com.ixnoro.utils.ImageLoader
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.TagAliasOperatorHelper
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.dialog.DialogHelper
import com.ixnoro.utils.dialog.DialogInfoHelper
import com.ixnoro.utils.helper.AppUpdateHelper
import com.ixnoro.utils.skin.SkinHelper
import com.ixnoro.widget.RatioLayout
import com.ixnoro.widget.dialogfragment.PushSettingDialogFragment
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatSupportable

/**
 * Implements SkinCompatSupportable only so that applySkin can flag that tab icons should come from
 * the skin resources.
 */
class MainActivity : BaseActivity<IBasePresenter>(), SkinCompatSupportable {
    /**
     * Filled by ButterKnife binding and null before it, which is why every use goes through ?. or
     * a null check.
     */
    @JvmField
    @BindView(R.id.bottom_navigation_bar)
    var tabLayout: TabLayout? = null

    /**
     * Container of the home dialog; checkShowHomeDialog switches it between VISIBLE and GONE.
     */
    @JvmField
    @BindView(R.id.fl_main_dialog)
    var flMainDialog: RatioLayout? = null

    /**
     * Close button of the home dialog; its click listener is replaced on every checkShowHomeDialog
     * call.
     */
    @JvmField
    @BindView(R.id.iv_main_dialogclose)
    var ivMainClose: ImageView? = null

    /**
     * Shows the dialog image and also acts as the dialog's tap target.
     */
    @JvmField
    @BindView(R.id.iv_main_dialogcontent)
    var ivMainDialog: ImageView? = null

    @JvmField
    @BindView(R.id.view_main_sure)
    var ivMainSure: View? = null
    /**
     * Sum of messageNum and newsNum from the last successful selectNewsNum call; it stays 0 if
     * that call fails, and initTabLayout adds it to the chat unread total.
     */
    private var dynamicMsgNum = 0
    /**
     * Its size fixes the number of tabs and fragment slots, and index i pairs with iconList[i] and
     * mySupportFragments[i].
     */
    private val titleList = arrayListOf("Heha", "运动", "减脂", "发现", "我的")
    private val iconList = arrayListOf(R.drawable.selector_drawable_select_home, R.drawable.selector_drawable_select_sport, R.drawable.selector_drawable_select_shop, R.drawable.selector_drawable_select_find, R.drawable.selector_drawable_select_mine)
    /**
     * Five slots, one per title, all filled in initViews before any tab can be selected.
     */
    private var mySupportFragments = arrayOfNulls<MySupportFragment>(titleList.size)
    /**
     * Only read when tabs are built, so icons already on screen keep their drawables until
     * initTabLayout runs again.
     */
    private var isSkin = false
    /**
     * Stays empty unless the launching intent carried a "minceType" extra.
     */
    private var minceType = ""
    override fun initInjector() {}
    override fun attachLayoutRes(): Int {
        return R.layout.activity_main
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        ActivityStackManager.getInstance().finishOtherAllActivity(MainActivity::class.java)
        // After the activity is recreated the fragments still live in the fragment manager, so
        // finding the home fragment decides between creating all five and reusing the existing
        // ones; creating them again would stack duplicates in main_container_fl.
        var homeFragment = findFragment(HomeNewFragment::class.java)
        if (homeFragment == null) {
            mySupportFragments[0] = HomeNewFragment.newInstance()
            mySupportFragments[1] = ExerciseFragment.newInstance()
            mySupportFragments[2] = HHCShoppingMiniFragment()
            mySupportFragments[3] = FindFragment.newInstance()
            mySupportFragments[4] = MineNewFragment.newInstance()
            // The 0 picks the first fragment (home) as the one shown; the other four are loaded
            // alongside it and revealed later through showHideFragment.
            loadMultipleRootFragment(R.id.main_container_fl, 0, mySupportFragments[0], mySupportFragments[1], mySupportFragments[2], mySupportFragments[3], mySupportFragments[4])
        } else {
            mySupportFragments[0] = homeFragment
            mySupportFragments[1] = findFragment(ExerciseFragment::class.java)
            mySupportFragments[2] = findFragment(HHCShoppingMiniFragment::class.java)
            mySupportFragments[3] = findFragment(FindFragment::class.java)
            mySupportFragments[4] = findFragment(MineNewFragment::class.java)
        }

        /**
         * 更新
         */
        AppUpdateHelper().init(this).getAppVersion()
        //设置推送别名
        val userId: String? = SPUtils.getUserId()
        // Alias request carrying the stored user id; sequence is incremented before each
        // handleAction call so the alias and tag requests get different sequence numbers.
        val tagAliasBean1 = TagAliasOperatorHelper.TagAliasBean()
        tagAliasBean1.action = 2
        TagAliasOperatorHelper.sequence++
        tagAliasBean1.alias = userId
        tagAliasBean1.isAliasAction = true
        TagAliasOperatorHelper.getInstance().handleAction(applicationContext, TagAliasOperatorHelper.sequence, tagAliasBean1)
        //设置推送标签
        val tagAliasBean2 = TagAliasOperatorHelper.TagAliasBean()
        tagAliasBean2.action = 2
        TagAliasOperatorHelper.sequence++
        val tagSet: MutableSet<String> = HashSet()
        // Role "1", "2" or "3" each adds one role tag, and any other value adds none. For example,
        // role "2" with sex "1" yields the tags {"会员", "男"}.
        val role: String = SPUtils.getRole().toString()
        if ("1" == role) {
            tagSet.add("普通用户")
        } else if ("2" == role) {
            tagSet.add("会员")
        } else if ("3" == role) {
            tagSet.add("教练")
        }
        // Defaults to "0" when nothing is stored, so a user without a saved sex is tagged "女"; the
        // cast throws if the stored value is not a String.
        val sex: String = SPUtils.get("sex", "0") as String
        if ("0" == sex) {
            tagSet.add("女")
        } else if ("1" == sex) {
            tagSet.add("男")
        }
        tagAliasBean2.tags = tagSet
        // false marks this bean as a tag request, unlike the alias bean above.
        tagAliasBean2.isAliasAction = false
        TagAliasOperatorHelper.getInstance().handleAction(applicationContext, TagAliasOperatorHelper.sequence, tagAliasBean2)

        //极光推送对话框替换
        val builder = BasicPushNotificationBuilder(this)
        // FLAG_AUTO_CANCEL removes a notification once it is tapped, and DEFAULT_SOUND uses only
        // the default sound among the notification defaults.
        builder.statusBarDrawable = R.drawable.ic_launcher
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL
        builder.notificationDefaults = Notification.DEFAULT_SOUND
        JPushInterface.setDefaultPushNotificationBuilder(builder)
        // The home dialog check runs here with whatever dialog info is cached, while the tab bar
        // waits for hasMessage's network reply.
        checkNotifySetting()
        MobclickAgent.onProfileSignIn(SPUtils.getUserId())
        hasMessage()
        initChat()
        checkShowHomeDialog()
        loadAdv()
        if (intent.hasExtra("minceType")) {
            // The !! throws if the extra is present but holds no string.
            minceType = intent.getStringExtra("minceType")!!
        }
        if (!TextUtils.isEmpty(minceType)) {
            // Only reached when a non-empty "minceType" extra arrived; the "PushNoticeRecord"
            // extra is read from the extras bundle and then cast, so the branch depends on that
            // cast succeeding.
            var entity: PushNoticeRecord = intent.extras?.get("PushNoticeRecord") as PushNoticeRecord
            // Each branch starts its target with CLEAR_TOP and NEW_TASK, and a minceType value not
            // listed here opens nothing; "renewCard" and "buyCard" share the card screen.
            if (minceType == "renewCard" || minceType == "buyCard") {
                //续费
                val intent = Intent(this, CardInfoActivity::class.java)
                intent.putExtra("shopId", entity.shopId)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            } else if (minceType == "classRecord") {
                //课程记录
                val intent = Intent(this, CourseRecordActivity::class.java)
                // The cast to Parcelable? picks the Parcelable overload of putExtra, and a null
                // course passes through as a null extra.
                intent.putExtra("entity", entity.course as Parcelable?)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            } else if (minceType == "shopClass") {
                //私教列表页面
                val intent = Intent(this, PersonalCoachListActivity::class.java)
                intent.putExtra("shopId", entity.shopId)
                intent.putExtra("type", 1)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            } else if (minceType == "weekSport") {
                //运动课程
                val intent = Intent(this, MyCourseActivity::class.java)
                // "weekSport" and "sportRecord" both open MyCourseActivity on index 1.
                intent.putExtra("index", 1)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            } else if (minceType == "shopClassDetail") {
                //私教详情页面
                val intent = Intent(this, CoachDetailActivity::class.java)
                intent.putExtra("shopId", entity.shopId)
                intent.putExtra("teacher_id", entity.teacherId)
                intent.putExtra("type", 1)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            } else if (minceType == "messageList") {
                //消息列表
                val intent = Intent(this, ConversationListActivity::class.java)
                intent.putExtra("index", 2)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            } else if (minceType == "sportRecord") {
                //运动记录
                val intent = Intent(this, MyCourseActivity::class.java)
                intent.putExtra("index", 1)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }
        }
        if (TextUtils.isEmpty(intent.data?.toString()) && intent.extras != null) {
            val bundle = intent.extras
            bundle!!.getString("JMessageExtra")
        }
    }

    override fun isRegistEventBus(): Boolean {
        return true
    }

    /**
     * Runs when an existing instance gets a new intent. Only the "fragmentId" extra is acted on,
     * and since setIntent is not called, getIntent still returns the launching intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null && intent.hasExtra("fragmentId")) {
            var fragment: Fragment? = null
            // The tab chosen below follows the requested id, not the found fragment:
            // "ExerciseFragment" looks up ExerciseFragment and selects tab 1, and a null
            // lookup selects no tab at all.
            val menusFragmentIdStr = intent.getStringExtra("fragmentId")!!
            // "RecommendFragment" and "FindFragment" both lead to FindFragment and tab 3.
            if (("RecommendFragment" == menusFragmentIdStr) || ("FindFragment" == menusFragmentIdStr)) {
                fragment = findFragment(FindFragment::class.java)
            } else if ("HHCShoppingMiniFragment" == menusFragmentIdStr) {
                fragment = findFragment(HHCShoppingMiniFragment::class.java)
            } else if ("ExerciseFragment" == menusFragmentIdStr) {
                fragment = findFragment(ExerciseFragment::class.java)
            }
            if (fragment != null) {
                if ("ExerciseFragment" == menusFragmentIdStr) {
                    tabLayout?.getTabAt(1)?.select()
                } else if (("RecommendFragment" == menusFragmentIdStr) || ("FindFragment" == menusFragmentIdStr)) {
                    tabLayout?.getTabAt(3)?.select()
                } else {
                    // Only "HHCShoppingMiniFragment" reaches this branch, because every other id
                    // leaves fragment null.
                    tabLayout?.getTabAt(2)?.select()
                }
            }
        }
    }

    /**
     * 初始化 chat 模块，登录
     */
    private fun initChat() {
        // Logs in only when the app holds a session and the IM SDK is not already logged in, so
        // recreating this activity does not repeat the login; a failure shows the SDK's
        // description as a toast and success does nothing.
        if (SPUtils.isLogin() && V2TIMManager.getInstance().loginStatus != V2TIMManager.V2TIM_STATUS_LOGINED) {
            ChatInfoPresenter().login(object : V2TIMCallback {
                override fun onSuccess() {}
                override fun onError(code: Int, desc: String) {
                    ToastUtil.toastShortMessage(desc)
                }
            })
        }
    }

    /**
     * 加载开屏广告
     */
    private fun loadAdv() {
        // Requests "START_PAGE" ads for the user. On success the first entry is stored as the
        // splash ad, while an unsuccessful response or an error clears the stored data, so a
        // previous ad is not kept.
        val commonApi = RetrofitService.getAPIService(ICommonApi::class.java)
        commonApi.getAppAdvUrl("START_PAGE", SPUtils.getUserId()!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({ baseResultListEntity ->
                    if (baseResultListEntity == null || !baseResultListEntity.isSuccess) {
                        SPUtils.setSplashAdvData(null)
                        return@subscribe
                    }

                    val splashAdvData = baseResultListEntity.data[0]
                    SPUtils.setSplashAdvData(splashAdvData)
                }, { SPUtils.setSplashAdvData(null) })
    }

    /**
     * Reached only from BirthDayEvent and skipped when no user id is stored. Every outcome ends in
     * checkShowHomeDialog: right away on failure, or from the skin-change listener on success.
     */
    private fun loadSkinInfo() {
        val userId = SPUtils.getUserId()
        if (TextUtils.isEmpty(userId)) {
            return
        }
        val userApi = RetrofitService.getAPIService(IUserApi::class.java)
        userApi.selectSkinConfig(userId, "800163").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({ skinEntityList ->
                    if (skinEntityList?.isSuccess != true) {
                        checkShowHomeDialog()
                        return@subscribe
                    }
                    // The listener is set before setSkinList is called, so it is already in place
                    // when the list is handed over.
                    SkinHelper.getInstance().setOnSkinChangeListener {
                        checkShowHomeDialog()
                        val fragment1 = mySupportFragments[0] as HomeNewFragment
                    }
                    SkinHelper.getInstance().setSkinList(skinEntityList.data)
                }, { checkShowHomeDialog() })
    }

    /**
     * 检查并显示首页弹窗
     */
    private fun checkShowHomeDialog() {
        // A null result from DialogInfoHelper means there is no dialog. In that case the container
        // is hidden, no impression is sent and the image loader gets a null URL.
        val dialogEntityData = DialogInfoHelper.getInstance().getMainDialogInfo(this)
        if (flMainDialog != null) {
            if (dialogEntityData != null) {
                val umClickMap = SPUtils.getUMClickMap()
                // Impressions are counted only when a dialog will actually be shown, and sent with
                // type 0 so that HomeNewFragment.advDateList is left untouched.
                MobclickAgent.onEventObject(mContext, "dialog_bottom", umClickMap)
                //显示的时候保存数据
                val saveAdvDataList: MutableList<SaveAdvData> = ArrayList()
                val userId: String = SPUtils.getUserId()
                val s = StringBuilder()
                val advId = dialogEntityData.id
                // Turns the dialog id into its string form; an id of 42 becomes "42".
                val dataId = s.append(advId).append("").toString()
                val saveAdvData = SaveAdvData(userId, dataId, 1, 0, 1)
                saveAdvDataList.add(saveAdvData)
                saveAdvDate(saveAdvDataList, 0)
            }
            flMainDialog!!.visibility = if (dialogEntityData != null) View.VISIBLE else View.GONE
        }
        ImageLoader.load(ivMainDialog, dialogEntityData?.showUrl)

        if (ivMainClose != null) {
            // Each call replaces this listener, so it always refers to the dialog data from the
            // latest check. Closing hides the container and records the close against that dialog
            // id.
            ivMainClose!!.setOnClickListener { v ->
                if (flMainDialog != null) {
                    flMainDialog!!.visibility = View.GONE
                }
                if (dialogEntityData != null) {
                    DialogInfoHelper.getInstance().setDialogCloseStatus(dialogEntityData.id)
                }
            }
        }

        if (ivMainDialog != null) {
            // A tap logs the click event, navigates through DialogHelper with the jump type, the
            // Android jump target, the parameter and the id (0 when there is none), then records
            // the same close status as the close button.
            ivMainDialog!!.setOnClickListener { v ->
                val umClickMap = SPUtils.getUMClickMap()
                MobclickAgent.onEventObject(mContext, "click_dialog_bottom", umClickMap)

                val jumpType = dialogEntityData?.jumpType
                DialogHelper.gotoDefinePage(this, jumpType!!, dialogEntityData?.jumpTypeAndroid, dialogEntityData?.param, dialogEntityData?.id ?: 0
                )
                if (dialogEntityData != null) {
                    DialogInfoHelper.getInstance().setDialogCloseStatus(dialogEntityData.id)
                }
            }
        }
    }


    /**
     * initTabLayout runs in both the success and error callbacks, so the tab bar appears even when
     * the count request fails.
     */
    private fun hasMessage() {
        val circleService = RetrofitService.getAPIService(ICircleApi::class.java)
        circleService.selectNewsNum(SPUtils.getUserId()!!).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({ messageNumEntity ->
                    if (messageNumEntity.isSuccess) { //动态 - 未读消息数
                        dynamicMsgNum = messageNumEntity.data.messageNum + messageNumEntity.data.newsNum
                    }
                    initTabLayout()
                }, { initTabLayout() })
    }

    /**
     * 初始化 tab Layout
     */
    private fun initTabLayout() {
        // Clearing first lets a repeated call rebuild the bar instead of appending a second set of
        // five tabs.
        tabLayout?.removeAllTabs()
        var i = 0
        for (string: String in titleList) {
            // The tab is added and then fetched back by index i, which follows the position in
            // titleList.
            tabLayout?.apply { addTab(newTab()) }
            val tab = tabLayout?.getTabAt(i)
            tab?.setCustomView(R.layout.tab_main)

            val tv_t = tab?.customView?.findViewById<TextView>(R.id.tv_main_tab)
            tv_t?.text = string
            val iv = tab?.customView?.findViewById<ImageView>(R.id.iv_main_tab)
            val point = tab?.customView?.findViewById<View>(R.id.point_main_tab)
            // Combines chat unread messages with dynamicMsgNum; for example, 3 unread chats plus 2
            // news give 5. The dot shows only on a tab titled "广场" when that sum is above 0.
            val unreadNum = ConversationManagerKit.getInstance().unreadTotal + dynamicMsgNum
            point?.visibility = if ((string == "广场") && unreadNum > 0) View.VISIBLE else View.INVISIBLE
            if (isSkin) {
                iv?.setImageDrawable(SkinCompatResources.getDrawable(mContext, iconList[i]))
            } else {
                iv?.setImageDrawable(ContextCompat.getDrawable(mContext, iconList[i]))
            }
            i++
        }
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The position is read from the TabLayout rather than from the tab argument, then
                // passed to setScrollableText to show the matching fragment; each of the five
                // positions logs its own analytics event.
                val showPosition: Int = tabLayout!!.selectedTabPosition
                setScrollableText(showPosition)
                val umClickMap = SPUtils.getUMClickMap()
                when (showPosition) {
                    0 -> MobclickAgent.onEventObject(mContext, "show_my_home", umClickMap)
                    1 -> MobclickAgent.onEventObject(mContext, "show_sport", umClickMap)
                    2 -> MobclickAgent.onEventObject(mContext, "shop_view_click", umClickMap)
                    3 -> MobclickAgent.onEventObject(mContext, "show_find", umClickMap)
                    4 -> MobclickAgent.onEventObject(mContext, "show_tab_mine", umClickMap)
                    else -> {}
                }
            }

            // Reads the title from the tab's custom view, and an empty title matches nothing. A
            // reselected tab titled "广场" posts ReSelectFindTabEvent.
            override fun onTabReselected(tab: TabLayout.Tab?) {
                var tabText = ""
                if (tab != null && tab.customView != null) {
                    val tv_t = tab.customView!!.findViewById<TextView>(R.id.tv_main_tab)
                    if (tv_t?.text != null) {
                        tabText = tv_t.text.toString()
                    }
                }
                when (tabText) {
                    "广场" -> ReSelectFindTabEvent().post()
                    else -> {}
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
        })
        // After a rebuild this leaves the home tab selected.
        tabLayout?.getTabAt(0)?.select()
    }

    /**
     * super.onBackPressed runs only when FastClickUtils.isFastClicked() returns true; otherwise a
     * toast asks the user to press again to exit.
     */
    override fun onBackPressed() {
        if (FastClickUtils.isFastClicked()) {
            super.onBackPressed()
        } else
            ToastUtils.showToast("再按一次退出")
    }

    /**
     * Wraps the records in SaveAdvInfo and posts them. An unsuccessful reply toasts the server
     * messages and an error toasts its message. With type 1 the shared HomeNewFragment.advDateList
     * is cleared right after subscribing, before any reply arrives.
     */
    fun saveAdvDate(advData: List<SaveAdvData>, type: Int) {
        //保存显示时间
        val saveAdvInfo = SaveAdvInfo(advData)
        val commonApi = RetrofitService.getAPIService(ICommonApi::class.java)
        commonApi.saveAppDataForAdv(saveAdvInfo).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({ saveAdvDataDate ->
                    if (!saveAdvDataDate.isSuccess) {
                        ToastUtils.showToast(saveAdvDataDate.messages)
                    }
                }, { e -> ToastUtils.showToast(e.message) })
        if (type == 1) {
            HomeNewFragment.advDateList.clear()
        }
    }

    override fun onPause() {
        super.onPause()
        // Companion flag exposed through @JvmField that is true between onResume and onPause.
        isForeground = false
        if (HomeNewFragment.advDateList.size > 0) {
            // Passes a copy because saveAdvDate clears HomeNewFragment.advDateList when type is 1,
            // and the records being uploaded must not be the list that gets emptied.
            saveAdvDate(ArrayList(HomeNewFragment.advDateList), 1)
        }
    }

    override fun onResume() {
        super.onResume()
        isForeground = true
        // Checked on every resume so that returning from WeChat can open the page the share
        // manager has queued.
        configureShowPageFromWX()
    }

    override fun updateViews(isRefresh: Boolean) {}

    /**
     * Positions 0 to 4 each show the fragment in the same slot; any other position changes
     * nothing.
     */
    private fun setScrollableText(position: Int) {
        when (position) {
            0 ->
                showHideFragment(mySupportFragments[0])
            1 ->
                showHideFragment(mySupportFragments[1])
            2 ->
                showHideFragment(mySupportFragments[2])
            3 ->
                showHideFragment(mySupportFragments[3])
            4 ->
                showHideFragment(mySupportFragments[4])
            else -> {}
        }
    }

    private fun checkNotifySetting() {
        // The push-setting dialog appears only when system notifications are off for the app and
        // SPUtils.getRefugeeNotification() returns false.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled() && !SPUtils.getRefugeeNotification()) {
            val pushSettingDialogFragment = PushSettingDialogFragment()
            pushSettingDialogFragment.show(this, "push_setting")
        }
    }

    /**
     * 从微信返回时跳转到对应页面
     */
    private fun configureShowPageFromWX() {
        val hhcCommonShareManager = HHCCommonShareManager.getInstance()
        if (hhcCommonShareManager.isShowFromWX) {
            // The flag is reset before the jump so that one return from WeChat leads to only one
            // jump.
            hhcCommonShareManager.isShowFromWX = false
            hhcCommonShareManager.jumpToPageFromWX(mContext)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun logoutEvent(event: LoginOutEvent) {
        // The application-level logout runs first, and only then is this activity finished.
        RunApplication.getInstance().logout()
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun birthDayEvent(event: BirthDayEvent) {
        // A birthday event reloads skin data, which in turn rechecks the home dialog.
        loadSkinInfo()
    }

    override fun applySkin() {
        // Only sets the flag; the icons switch to skin drawables the next time initTabLayout
        // builds the tabs.
        isSkin = true
    }


    companion object {
        /**
         * Intent action and extra-key constants shared through the companion object.
         */
        const val MESSAGE_RECEIVED_ACTION = "com.ixnoro.MESSAGE_RECEIVED_ACTION"
        const val KEY_TITLE = "title"
        const val KEY_MESSAGE = "message"
        const val KEY_EXTRAS = "extras"
        @JvmField
        var isForeground = false
    }
}
