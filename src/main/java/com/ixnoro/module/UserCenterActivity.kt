/*
 * Shows a user's home page: a blurred cover, profile header, follow and chat actions, and four
 * content tabs. initViews reads the target user id and the ad flags from the intent, then wires
 * the listeners and tabs and starts the profile request. The request result is cached in userInfo,
 * which the share, list, avatar and follow handlers read afterwards. Follow changes go through
 * FocusUserPresenter, which calls back into addFocusSuc or addFocusFail. For ad-driven visits,
 * onPause reports the seconds viewed since startTime, and onStop turns that reporting off.
 */
package com.ixnoro.module

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.ixnoro.R
import com.ixnoro.adapter.MyFragmentStatePagerAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.SaveAdvInfo
import com.ixnoro.api.model.advertisement.SaveAdvData
import com.ixnoro.api.model.circle.HomePageInfo
import com.ixnoro.api.server.ICircleApi
import com.ixnoro.api.server.ICommonApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.event.ModifyUserInfoEvent
import com.ixnoro.ext.setGone
import com.ixnoro.ext.setImageData
import com.ixnoro.ext.setVisible
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.fragments.UserArticleFragment
import com.ixnoro.fragments.UserCourseFragment
import com.ixnoro.fragments.UserGalleryFragment
import com.ixnoro.fragments.UserMomentsFragment
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.view.circle.IFocusUserView
import com.ixnoro.presenter.impl.circle.FocusUserPresenter
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.Constant
import com.ixnoro.utils.FastClickUtils
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.WeixinShareManager
import com.ixnoro.widget.dialogfragment.BottomShareDialogFragment
import com.ixnoro.widget.dialogfragment.DialogData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_user_center.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements IFocusUserView so that FocusUserPresenter(this) can report follow results back to
 * this screen.
 */
class UserCenterActivity : BaseActivity<IBasePresenter>(), IFocusUserView {

    /**
     * Holds the latest profile set by data2View; it stays null until the first successful
     * response, which is why every handler reads it with safe calls.
     */
    private var userInfo: HomePageInfo? = null
    /**
     * The API client is created on the first loadUserInfo call and reused for later refreshes.
     */
    private val circleApi by lazy {
        RetrofitService.getAPIService(ICircleApi::class.java)
    }

    //用户id
    lateinit var userId: String
    /**
     * advId, startTime and isSaveData only change from their defaults when isAdv is 1; startTime
     * marks the start of the current timing window.
     */
    var advId = 0
    var startTime: Long = 0
    var isSaveData = false

    //0为普通活动跳转,1为广告引入的页面
    var isAdv = 0

    /**
     * Reloads the profile whenever a ModifyUserInfoEvent is posted, for example after editing
     * one's own info; being non-sticky, events posted before registration are not replayed.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun modifyUserInfoEvent(event: ModifyUserInfoEvent) {
        loadUserInfo()
    }

    override fun initViews() {
        StatusBarUtil.setDarkMode(this)
        StatusBarUtil.fitStatusBarPadding(ll_user_center_titlebar)
        // Posting defers the read until after layout, so measuredHeight already includes the
        // status bar padding added by the line above.
        ll_user_center_titlebar.post {
            csl_user_center_containner.setStickyOffset(ll_user_center_titlebar.measuredHeight)
        }
        // This throws if the extra is absent; launch always supplies it.
        userId = intent.getStringExtra("user_id")!!
        if (intent.hasExtra("isAdv")) {
            isAdv = intent.getIntExtra("isAdv", 0)
        }
        // An ad entry enables the onPause report and starts the clock; advId falls back to 0 when
        // its extra is missing.
        if (isAdv == 1) {
            isSaveData = true
            startTime = System.currentTimeMillis()
            advId = intent.getIntExtra("advId", 0)
        }
        // On one's own page only the edit-profile button shows; on other users' pages chat and
        // follow show instead.
        if (isMySelf()) {
            tv_user_center_modify_info.setVisible()
            tv_user_center_chat.setGone()
            tv_user_center_focus.setGone()
        } else {
            tv_user_center_modify_info.setGone()
            tv_user_center_chat.setVisible()
            tv_user_center_focus.setVisible()
        }
        initListener()
        initTab()
        loadUserInfo()


    }

    /**
     * The same stored id is sent to the server as the viewer in loadUserInfo, so the response's
     * follow state is relative to this user.
     */
    private fun isMySelf(): Boolean = userId == SPUtils.getUserId()

    private fun loadUserInfo() {
        // The call runs on the IO scheduler and its result is delivered on the main thread. A
        // non-success reply shows the server's messages, while a thrown error shows the
        // throwable's message.
        circleApi.homePageInfo(userId, SPUtils.getUserId()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife()).subscribe({
                if (it.isSuccess) {//如果成功
                    data2View(it.data)
                } else {
                    ToastUtils.showToast(it.messages)
                }
            }, {
                ToastUtils.showToast(it.message)
            })
    }

    private fun initListener() {

        iv_back.setOnClickListener {
            finish()
        }

        // The threshold is the cover's height: with a 600px cover, scrollY 600 switches to a white
        // bar with dark icons, a title avatar and name, and a light status bar, while 599 restores
        // the transparent look. The title follow button is toggled only for other users.
        csl_user_center_containner.setOnVerticalScrollChangeListener { top, scrollY, oldl, oldt ->
            if (scrollY >= iv_user_center_cover.measuredHeight) {
                ll_user_center_titlebar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
                iv_back.setImageResource(R.drawable.back_left_black_36dp)
                iv_user_center_share.setImageResource(R.drawable.svg_share_black)
                civ_user_center_authorTitle.visibility = View.VISIBLE
                tv_user_center_authorNameTitle.visibility = View.VISIBLE
                if (!isMySelf()) {
                    tv_user_center_focusTitle.visibility = View.VISIBLE
                }
                StatusBarUtil.setLightMode(this)
            } else {
                ll_user_center_titlebar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent))
                iv_back.setImageResource(R.drawable.back_left_white_36dp)
                iv_user_center_share.setImageResource(R.drawable.svg_share_white)
                civ_user_center_authorTitle.visibility = View.INVISIBLE
                tv_user_center_authorNameTitle.visibility = View.INVISIBLE
                if (!isMySelf()) {
                    tv_user_center_focusTitle.visibility = View.INVISIBLE
                }
                StatusBarUtil.setDarkMode(this)
            }
        }

        iv_user_center_cover.setOnClickListener {
            // The cover shows the blurred avatar, so tapping it opens the raw avatar URL as a
            // one-item gallery at index 0.
            BigPhotoActivity.launch(this, arrayListOf(userInfo?.avatar), 0)
        }

        iv_user_center_share.setOnClickListener {
            // The avatar download runs on IO inside lifecycleScope, so it is cancelled if the
            // activity is destroyed. The share card then uses the nickname title and the web URL
            // built from userId.
            lifecycleScope.launch {
                val bitmap = withContext(Dispatchers.IO) {
                    CommonUtils.getBitmapFromUrl(userInfo?.avatar)
                }
                val weixin =
                    WeixinShareManager.ShareContentWebpage(
                        "${userInfo?.nickname}的HEHA主页",
                        "为你推荐一个健身小伙伴，快来认识 TA！",
                        Constant.AppUrl.getUserCenterUrl(userId),
                        bitmap
                    )
                BottomShareDialogFragment(mActivity, weixin).show()
            }
        }
        tv_user_center_fansNum.setOnClickListener {
            FansListActivity.launch(mContext, userId, "${userInfo?.nickname}")
        }
        tv_user_center_focusNum.setOnClickListener {
            FocusListActivity.launch(mContext, userId, "${userInfo?.nickname}")
        }
        tv_user_center_focus.setOnClickListener {
            // The fast-click guard drops rapid repeat taps so one gesture does not send two follow
            // requests; the title button below uses the same guard.
            if (FastClickUtils.isFastClicked()) return@setOnClickListener
            focus()
        }

        tv_user_center_focusTitle.setOnClickListener {
            if (FastClickUtils.isFastClicked()) return@setOnClickListener
            focus()
        }

        //用户头像
        civ_user_center_avatar.setOnClickListener {
            BigPhotoActivity.launch(mActivity, arrayListOf(userInfo?.avatar), 0)
        }

        //微信聊天
        tv_user_center_chat.setOnClickListener {
            // The chat button opens the same page with "0" whatever user is shown.
            HHCAddEmpriseWXActivity.launch(mContext, "0")
        }

        tv_user_center_modify_info.setOnClickListener {
            startActivity(Intent(mContext, PersonalInfoActivity::class.java))
        }


    }

    private fun initTab() {
        // Titles and fragments are paired by index, so any reordering must change both lists
        // together.
        val tabList = arrayListOf("动态", "课程", "文章", "相册")
        val fragmentList = ArrayList<Fragment>()
        fragmentList.add(UserMomentsFragment.getInstance(5, userId))
        fragmentList.add(UserCourseFragment.getInstance(userId))
        fragmentList.add(UserArticleFragment.getInstance(userId))
        fragmentList.add(UserGalleryFragment.getInstance(userId))
        for (i in tabList.indices) {
            tab_user_center.addTab(tab_user_center.newTab().setText(tabList[i]))
        }
        cvp_user_center?.apply {
            adapter = MyFragmentStatePagerAdapter(supportFragmentManager, tabList, fragmentList)
        }
        tab_user_center?.apply {
            setupWithViewPager(cvp_user_center)
        }
    }

    private fun data2View(data: HomePageInfo?) {
        this.userInfo = data
        loadCover(data?.avatar)
        civ_user_center_authorTitle.setImageData(data?.avatar)
        civ_user_center_avatar.setImageData(data?.avatar)
        // isFocus 0 shows "关注" unselected, and 1 shows "已关注" selected, on both follow buttons.
        val content = if (data?.isFocus == 0) "关注" else "已关注"
        tv_user_center_focus.text = content
        tv_user_center_focus.isSelected = data?.isFocus == 1
        tv_user_center_focusTitle.text = content
        tv_user_center_focusTitle.isSelected = data?.isFocus == 1
        nnv_user_center_nickname.apply {
            setNickName(data?.nickname)
            setIsVipOrYearVip(data?.role, data?.jointCardVip)
            setIsOnlineVip(data?.vipOnline == 1)
        }
        tv_user_center_authorNameTitle.text = data?.nickname
        // Missing comment, sex or city values fall back to fixed placeholder text; counts go
        // through CommonUtils.formatNum.
        tv_user_center_desc.text = data?.comment ?: "本人很懒，什么都没留下，喵~"
        val sex = data?.sex ?: "性别未知"
        val city = data?.city ?: "位置未知"
        tv_user_center_sex.text = "$sex | $city"
        tv_user_center_fansNum.text = "粉丝 ${CommonUtils.formatNum(data?.fansCount)}"
        tv_user_center_focusNum.text = "关注 ${CommonUtils.formatNum(data?.focusCount)}"
        tv_user_center_praiseNum.text = "转评赞 ${CommonUtils.formatNum(data?.turnToPraise)}"


    }

    /**
     * Download and blur both run on IO, and only the finished bitmap is set on the main thread;
     * every profile reload starts a new cover load.
     */
    private fun loadCover(avatar: String?) {
        lifecycleScope.launch {
            val bitmap = withContext(Dispatchers.IO) {
                val mBitmap = CommonUtils.getBitmapFromUrl(avatar)
                CommonUtils.blur(mContext, mBitmap)
            }
            iv_user_center_cover.setImageData(bitmap)
        }
    }

    companion object {
        const val EXT_TYPE = "type"
        const val TYPE_ME = 1
        const val TYPE_OTHER = 2

        @JvmStatic
        fun launch(context: Context, userId: String) {
            val intent = Intent(context, UserCenterActivity::class.java)
            intent.putExtra("user_id", userId)
            context.startActivity(intent)
        }
    }

    override fun updateViews(isRefresh: Boolean) {}
    override fun attachLayoutRes(): Int = R.layout.activity_user_center
    override fun initInjector() {}
    override fun isRegistEventBus(): Boolean = true


    /**
     * Following ("1") is sent at once, while unfollowing ("0") first asks for confirmation. Which
     * branch runs depends on the cached isFocus that addFocusSuc flips.
     */
    private fun focus() {
        if (userInfo?.isFocus == 0) {
            FocusUserPresenter(this).addFocus(
                "1", "${userInfo?.userId}", SPUtils.getUserId()
            )
        } else {
            val data = DialogData()
            data.message = "确定取消关注吗？"
            showConfirmDialog(data, {
                FocusUserPresenter(this).addFocus(
                    "0", "${userInfo?.userId}", SPUtils.getUserId()
                )
            }, {})
        }
    }

    /**
     * The labels are computed from the old isFocus before it is flipped: an old value of 1 gives
     * "关注" unselected, and an old value of 0 gives "已关注" selected. Flipping first would invert
     * them. The flip makes the next focus() call take the opposite branch.
     */
    override fun addFocusSuc() {
        tv_user_center_focus.text = if (userInfo != null && userInfo?.isFocus == 1) "关注" else "已关注"
        tv_user_center_focus.isSelected = userInfo?.isFocus == 0
        tv_user_center_focusTitle.text = if (userInfo != null && userInfo?.isFocus == 1) "关注" else "已关注"
        tv_user_center_focusTitle.isSelected = userInfo?.isFocus == 0
        userInfo?.let {
            it.isFocus = if (it.isFocus == 1) 0 else 1
        }

    }

    override fun addFocusFail(msg: String?) {
        ToastUtils.showToast(msg)
    }

    /**
     * Elapsed time is truncated to whole seconds, so a 45,900 ms window sends 45. startTime is
     * reset right away, so the next pause reports only the new window rather than the total.
     */
    override fun onPause() {
        super.onPause()
        if (isSaveData) {
            val data = ArrayList<SaveAdvData>()
            val time = ((System.currentTimeMillis() - startTime) / 1000).toInt()

            data.add(SaveAdvData(SPUtils.getUserId(), "$advId", 0, time, 0))
            val saveAdvInfo = SaveAdvInfo(data)
            startTime = System.currentTimeMillis()
            RetrofitService.getAPIService(ICommonApi::class.java).saveAppDataForAdv(saveAdvInfo)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLife()).subscribe({
                    if (!it.isSuccess) {
                        ToastUtils.showToast(it.messages)
                    }
                }, {
                    ToastUtils.showToast(it.message)
                })
        }
    }

    /**
     * Clearing the flag ends reporting after the first stop. A pause that is not followed by a
     * stop, such as when the screen is partly covered, still reports and keeps timing.
     */
    override fun onStop() {
        super.onStop()
        isSaveData = false
    }
}
