/*
 * Shows one spokesperson's profile: a header with optional intro video, a monthly rank list, and a
 * paged list of their posts, with follow, chat, share and "add popularity" actions. initViews
 * wires the views and then starts three independent Rx requests whose replies land in any order.
 * The detail reply (data2View) and the rank reply (data2Header) both redraw the rank header, so
 * whichever arrives second completes it. spokesPersonDetail and userMap are the shared state every
 * click handler reads; the follow result comes back through the IFocusUserView callbacks, and the
 * popularity result comes back through an EventBus event. When opened from an ad, onPause reports
 * the time spent on screen.
 */
package com.ixnoro.module

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixnoro.R
import com.ixnoro.adapter.SpokesPersonRankAdapter
import com.ixnoro.api.DataResponse
import com.ixnoro.api.NetCode
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.SaveAdvInfo
import com.ixnoro.api.model.advertisement.SaveAdvData
import com.ixnoro.api.server.ICircleApi
import com.ixnoro.api.server.ICommonApi
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.MemberPost
import com.ixnoro.entity.RankInfo
import com.ixnoro.entity.SpokesPersonDetail
import com.ixnoro.event.SpokesPersonAddHotEvent
import com.ixnoro.ext.dp2px
import com.ixnoro.ext.format
import com.ixnoro.ext.setGone
import com.ixnoro.ext.setImageData
import com.ixnoro.ext.setInVisible
import com.ixnoro.ext.setVisible
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.im.ChatActivity
import com.ixnoro.module.view.circle.IFocusUserView
import com.ixnoro.presenter.impl.circle.FocusUserPresenter
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.Constant
import com.ixnoro.utils.DateHelper
import com.ixnoro.utils.DisplayUtils
import com.ixnoro.utils.FastClickUtils
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.SpanUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.WeixinShareManager
import com.ixnoro.utils.helper.MomentsHelper
import com.ixnoro.utils.helper.VideoViewHelper
import com.ixnoro.widget.dialogfragment.BottomShareDialogFragment
import com.ixnoro.widget.dialogfragment.DialogData
import com.ixnoro.widget.dialogfragment.RecruitSpokesPersonDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_spokesperson_detail.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.Calendar

class SpokesPersonDetailActivity : BaseActivity<IBasePresenter>(), IFocusUserView {
    /**
     * Created in initMomentsRv; it drives paging and calls back into loadMomentsList for each
     * page.
     */
    private lateinit var momentsHelper: MomentsHelper
    /**
     * Read from the "user_id" extra in initViews; every request uses it as the profile being
     * viewed.
     */
    private lateinit var userId: String
    /**
     * The rank header with avatar, rank and the popularity button; it is inflated in initRankRv,
     * so initRankRv must run before any call to data2Header.
     */
    private lateinit var header2: View
    private var videoViewHelper: VideoViewHelper? = null
    var spokesPersonDetail: SpokesPersonDetail? = null
    /**
     * True while a tab click is scrolling the page, so the scroll listener does not switch the
     * selected tab back partway through the scroll.
     */
    private var isSelect2Scroll = false
    private val circleApi by lazy { RetrofitService.getAPIService(ICircleApi::class.java) }
    private val courseApi by lazy { RetrofitService.getAPIService(ICourseApi::class.java) }
    private val rankAdapter by lazy { SpokesPersonRankAdapter() }
    /**
     * Pixel threshold, 100dp converted for the screen density. A section counts as reached once
     * its edge is within this distance of the top, and tab clicks scroll to this offset.
     */
    private val DISTANCE = DisplayUtils.dp2px(100f)
    /**
     * Last rank entry for the viewed user; isFavor == 1 means the current user has already added
     * popularity.
     */
    private var userMap: RankInfo? = null
    private lateinit var tvEncourage: TextView
    /**
     * Set to 1 only when the caller passes the "isAdv" extra with that value; the launch helper
     * below never sets it.
     */
    var isAdv = 0
    /**
     * Enables the stay-time report in onPause. onStop clears it, so at most the pauses before the
     * first stop send a report.
     */
    var isSaveData = false
    var startTime = 0L
    var advId = 0

    companion object {
        /**
         * Passes only the profile id; extras for the ad path come from other callers.
         */
        fun launch(context: Context, userId: String) {
            val intent = Intent(context, SpokesPersonDetailActivity::class.java)
            intent.putExtra("user_id", userId)
            context.startActivity(intent)
        }
    }


    override fun updateViews(isRefresh: Boolean) {

    }

    override fun initInjector() {
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_spokesperson_detail
    }

    override fun isRegistEventBus(): Boolean {
        return true
    }


    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        // The sticky title bar and the toolbar placeholder are padded or resized by the status bar
        // height, so content is not drawn under it.
        StatusBarUtil.fitStatusBarPadding(ll_spokesPerson_detail_titlebar)
        StatusBarUtil.fitStatusBarHeight(view_default_toolbar_holder)
        // Posted because measuredHeight is still 0 before the first layout pass. The sticky offset
        // keeps the tab strip stuck just below the title bar.
        ll_spokesPerson_detail_titlebar.post {
            csl_spokesPersonDetail.setStickyOffset(ll_spokesPerson_detail_titlebar.measuredHeight)
        }
        tv_default_toolbar_title.text = "公益健身代言人"
        // Throws if the extra is missing, so the screen cannot open without a profile id.
        userId = intent.getStringExtra("user_id")!!
        if (intent.hasExtra("isAdv")) {
            isAdv = intent.getIntExtra("isAdv", 0)
        }
        if (isAdv == 1) {
            isSaveData = true
            startTime = System.currentTimeMillis()
            advId = intent.getIntExtra("advId", 0)
        }
        ll_default_toolbar.setBackgroundColor(Color.TRANSPARENT)
        iv_default_toolbar_back.setImageResource(R.drawable.back_left_black_36dp)
        iv_default_toolbar_right.setImageResource(R.drawable.svg_share_black)
        // initRankRv must run before loadRankList, because the rank reply writes into header2 and
        // tvEncourage.
        initMomentsRv()
        initTab()
        initRankRv()
        initListener()
        loadSpokesPersonDetail()
        loadRankList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun addHotEvent(event: SpokesPersonAddHotEvent) {
        userMap?.isFavor = 1
        data2Header(userMap)
    }

    private fun loadRankList() {
        // The first two arguments are sent as the literal strings "1" and "5". Load-more is turned
        // off in every branch, because the footer link opens the full ranking instead.
        courseApi.selectSpokesmanMonthRank("1", "5", userId, SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                if (it.isSuccess) {
                    data2Header(it.data.userMap)
                    rankAdapter.setList(it.data.rankList)
                    rankAdapter.loadMoreModule.isEnableLoadMore = false
                } else {
                    // On failure or error the list is cleared. The header is left as it was.
                    rankAdapter.setList(null)
                    rankAdapter.loadMoreModule.isEnableLoadMore = false
                }
            }, {
                rankAdapter.setList(null)
                rankAdapter.loadMoreModule.isEnableLoadMore = false
            })
    }

    /**
     * The avatar and name come from spokesPersonDetail, which is loaded by a separate request.
     * data2View redraws the header when that reply arrives.
     */
    private fun data2Header(userMap: RankInfo?) {
        this.userMap = userMap
        header2.findViewById<ImageView>(R.id.civ_spokesPersonRank_avatar)
            .setImageData(spokesPersonDetail?.avatar)
        header2.findViewById<TextView>(R.id.tv_spokesPersonRank_nickname).text = spokesPersonDetail?.realName
        // Falls back to "99+" when the rank reply has not arrived or has no rank for this user.
        header2.findViewById<TextView>(R.id.tv_spokesPersonRank_rank).text = "暂居排名：NO${userMap?.userRank ?: "99+"}"
        // Your own profile always shows the share action unselected. For others, the selected
        // state mirrors isFavor, so the button appears pressed after a successful popularity add.
        if (isMySelf()) {
            tvEncourage.isSelected = false
            tvEncourage.text = "拉人气"
        } else {
            tvEncourage.isSelected = userMap?.isFavor == 1
            tvEncourage.text = if (userMap?.isFavor == 1) "已为TA打气" else "为TA加人气"
        }
    }

    fun loadSpokesPersonDetail() {
        // Called from initViews and again after the recruit dialog reports a change, so data2View
        // may run several times.
        courseApi.selectSpokesmanDetail(userId, SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                if (it.isSuccess)
                    data2View(it.data, false)
                else ToastUtils.showToast(it.messages)
            }, {
                ToastUtils.showToast(it.message)
            })
    }

    private fun initMomentsRv() {
        momentsHelper = MomentsHelper(this, rv = rv_spokesPersonDetail_moments)
        // MomentsHelper asks for each page through this callback; the reply is fed back with
        // setData.
        momentsHelper.setLoadDataCallback { page, pageSize ->
            loadMomentsList(page, pageSize)
        }
        momentsHelper.fromUserCenter(true)
        momentsHelper.setConsecutiveScrollerLayout(csl_spokesPersonDetail)
        momentsHelper.init()
        momentsHelper.firstLoad()
    }

    private fun loadMomentsList(page: Int, pageSize: Int) {
        circleApi.homePagePost(
            page.toString(),
            pageSize.toString(),
            userId,
            SPUtils.getUserId()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                if (it.isSuccess) {
                    // The title shows the server's total count, not the number of rows loaded so
                    // far.
                    tv_spokesPersonDetail_commentTitle.text = "全部动态${it.data.total}条"
                    // The paged rows are wrapped in a DataResponse with status SUCCESS, because
                    // that is the shape setData accepts. Passing null signals failure.
                    momentsHelper.setData(DataResponse<List<MemberPost>>().apply {
                        status = NetCode.SUCCESS
                        data = it.data.rows
                    })
                } else {
                    tv_spokesPersonDetail_commentTitle.text = "全部动态0条"
                    momentsHelper.setData(null)
                }
            }, {
                tv_spokesPersonDetail_commentTitle.text = "全部动态0条"
                momentsHelper.setData(null)
            })
    }

    /**
     * With isRefresh false the whole header is drawn. With true, only the two follow buttons are
     * updated, as happens after addFocusSuc.
     */
    private fun data2View(data: SpokesPersonDetail?, isRefresh: Boolean) {
        this.spokesPersonDetail = data
        // Both the in-page and title-bar follow buttons get the same text and state. They are
        // hidden, but keep their space, on your own profile.
        tv_spokesPersonDetail_focus.text = if (spokesPersonDetail?.isFocus == 1) "已关注" else "关注"
        tv_spokesPersonDetail_focus.isSelected = spokesPersonDetail?.isFocus == 1
        if (isMySelf()) tv_spokesPersonDetail_focus.setInVisible() else tv_spokesPersonDetail_focus.setVisible()

        tv_spokesPerson_detail_focusTitle.text = if (spokesPersonDetail?.isFocus == 1) "已关注" else "关注"
        tv_spokesPerson_detail_focusTitle.isSelected = spokesPersonDetail?.isFocus == 1
        if (isMySelf()) tv_spokesPerson_detail_focusTitle.setInVisible() else tv_spokesPerson_detail_focusTitle.setVisible()
        if (!isRefresh) {
            tv_spokesPersonDetail_nickname.text = "${data?.realName}-${data?.address}"
            tv_spokesPerson_detail_authorNameTitle.text = data?.realName
            tv_spokesPersonDetail_slogan.text = data?.comment
            civ_spokesPersonDetail_avatar.setImageData(data?.avatar)
            civ_spokesPerson_detail_authorTitle.setImageData(data?.avatar)
            tv_spokesPersonDetail_shopName.text = data?.shopName
            // Without a video the player is hidden, a 100dp spacer keeps content below the
            // toolbar, and the toolbar turns opaque with dark icons. With a video the spacer is 0,
            // so the video sits under a transparent toolbar with white icons.
            if (data?.vcr.isNullOrEmpty()) {
                vv_spokesPerson_detail.setGone()
                space_spokesPersonDetail.layoutParams = space_spokesPersonDetail.layoutParams.apply { height = dp2px(100) }
                ll_default_toolbar.setBackgroundColor(Color.WHITE)
                iv_default_toolbar_back.setImageResource(R.drawable.back_left_black_36dp)
                tv_default_toolbar_title.setTextColor(ContextCompat.getColor(mContext, R.color.black_heavy))
            } else {
                vv_spokesPerson_detail.setVisible()
                // initPlayer creates the player only once, so a reload of the detail does not
                // build a second one.
                initPlayer()
                videoViewHelper?.setVideoData(data?.vcr)
                space_spokesPersonDetail.layoutParams = space_spokesPersonDetail.layoutParams.apply { height = dp2px(0) }
                ll_default_toolbar.setBackgroundColor(Color.TRANSPARENT)
                iv_default_toolbar_back.setImageResource(R.drawable.back_left_white_36dp)
                tv_default_toolbar_title.setTextColor(Color.WHITE)
            }
            tv_spokesPersonDetail_chat.text = if (isMySelf()) "修改资料" else "私信"
            tv_spokesPerson_detail_chatTitle.text = if (isMySelf()) "修改资料" else "私信"
            // Redraws the rank header, so avatar and name appear even if the rank reply came
            // first.
            data2Header(userMap)
        }
    }

    private fun isMySelf(): Boolean {
        // While the detail is still null, the left side is the text "null", so the comparison
        // depends only on the stored id string.
        return spokesPersonDetail?.userId.toString() == SPUtils.getUserId()
    }

    private fun initListener() {
        iv_default_toolbar_back.setOnClickListener { finish() }
        iv_back.setOnClickListener { finish() }
        csl_spokesPersonDetail.setOnVerticalScrollChangeListener { v, scrollY, oldScrollY, orientation ->
            if (csl_spokesPersonDetail.theChildIsStick(fl_spokesPersonDetail_tabContainer)) {
                ll_spokesPerson_detail_titlebar.setVisible()
                ll_default_toolbar.setInVisible()
            } else {
                ll_spokesPerson_detail_titlebar.setInVisible()
                ll_default_toolbar.setVisible()
            }
            // A reported orientation of 1 ends the tab-click guard, so tab syncing resumes.
            if (orientation == 1) {
                isSelect2Scroll = false
            }
            if (isSelect2Scroll) {
                return@setOnVerticalScrollChangeListener
            }
            // Select the tab whose section has scrolled near the top
            val offset1 = sl_spokesPersonDetail_rank.top - scrollY
            // offset1 is the rank section's top edge and offset2 its bottom edge, both measured
            // relative to the viewport. With top 800, height 600 and DISTANCE 300: at scrollY 750,
            // offset1 is 50 and offset2 is 650, so tab 0 is selected. At scrollY 1200, offset2 is
            // 200, so tab 1 is selected. The bottom edge is checked first, so it wins once the
            // rank section has scrolled past.
            val offset2 = sl_spokesPersonDetail_rank.top + sl_spokesPersonDetail_rank.measuredHeight - scrollY
            if (offset2 <= DISTANCE) {
                val tab = tab_spokesPersonDetail.getTabAt(1)
                if (null != tab && !tab.isSelected) {
                    tab.select()
                }
            } else if (offset1 <= DISTANCE) {
                val tab = tab_spokesPersonDetail.getTabAt(0)
                if (null != tab && !tab.isSelected) {
                    tab.select()
                }
            }
        }
        // Selects the tab first and sets the guard, so the scroll listener leaves the tab alone
        // while the page scrolls to the section.
        view_course_package_tab1.setOnClickListener {
            isSelect2Scroll = true
            val tab = tab_spokesPersonDetail.getTabAt(0)
            tab?.select()
            csl_spokesPersonDetail.scrollToChildWithOffset(sl_spokesPersonDetail_rank, DISTANCE)
        }
        view_course_package_tab2.setOnClickListener {
            isSelect2Scroll = true
            val tab = tab_spokesPersonDetail.getTabAt(1)
            tab?.select()
            csl_spokesPersonDetail.scrollToChildWithOffset(tv_spokesPersonDetail_commentTitle, DISTANCE)
        }

        iv_default_toolbar_right.setOnClickListener {
            showShareDialog()
        }
        iv_spokesPerson_detail_shareTitle.setOnClickListener {
            showShareDialog()
        }
        civ_spokesPersonDetail_avatar.setOnClickListener {
            BigPhotoActivity.launch(mActivity, arrayListOf(spokesPersonDetail?.avatar), 0)
        }
        tv_spokesPersonDetail_chat.setOnClickListener {
            // On your own profile this button edits your info through the recruit dialog and
            // reloads the detail when it reports back. Otherwise it opens a chat with the viewed
            // user.
            if (isMySelf()) {
                val dialog = RecruitSpokesPersonDialog(spokesPersonDetail)
                dialog.setRecruitListener {
                    loadSpokesPersonDetail()
                }
                dialog.show(mActivity, "recruit_spokesperson")
            } else {
                ChatActivity.launch(mContext, spokesPersonDetail?.realName.toString(), userId, spokesPersonDetail?.avatar.toString())
            }
        }
        tv_spokesPerson_detail_chatTitle.setOnClickListener {
            if (isMySelf()) {
                val dialog = RecruitSpokesPersonDialog(spokesPersonDetail)
                dialog.setRecruitListener {
                    loadSpokesPersonDetail()
                }
                dialog.show(mActivity, "recruit_spokesperson")
            } else {
                ChatActivity.launch(mContext, spokesPersonDetail?.realName.toString(), userId, spokesPersonDetail?.avatar.toString())
            }
        }
        tv_spokesPersonDetail_focus.setOnClickListener {
            // Ignores repeated taps within the fast-click window, so only one follow request goes
            // out.
            if (FastClickUtils.isFastClicked()) return@setOnClickListener
            focus()
        }
        tv_spokesPerson_detail_focusTitle.setOnClickListener {
            if (FastClickUtils.isFastClicked()) return@setOnClickListener
            focus()
        }
        tv_spokesPersonDetail_becomeSpokesPerson.setOnClickListener {
            startActivity(Intent(mContext, RecruitSpokesPersonActivity::class.java))
        }
    }

    private fun focus() {
        // Only an explicit 0 follows straight away. Any other value, including a null detail, asks
        // for confirmation and then sends "0" to unfollow. The result returns through addFocusSuc
        // or addFocusFail.
        if (spokesPersonDetail?.isFocus == 0) {
            FocusUserPresenter(this).addFocus("1", spokesPersonDetail?.userId.toString(), SPUtils.getUserId())
        } else {
            val data = DialogData()
            data.message = "确定取消关注吗？"
            showConfirmDialog(data, {
                FocusUserPresenter(this).addFocus("0", spokesPersonDetail?.userId.toString(), SPUtils.getUserId())
            }, {})
        }
    }

    private fun showShareDialog() {
        // Downloads the avatar bitmap on the IO dispatcher, then builds the web-page share and
        // shows the dialog back on the main thread. lifecycleScope cancels this if the screen is
        // destroyed first.
        lifecycleScope.launch {
            val bitmap = withContext(Dispatchers.IO) { CommonUtils.getBitmapFromUrl(spokesPersonDetail?.avatar) }
            val webpage = WeixinShareManager.ShareContentWebpage(
                "「${spokesPersonDetail?.shopName}」公益代言人",
                "我是${spokesPersonDetail?.realName}：${spokesPersonDetail?.comment}",
                Constant.AppUrl.getSpokesPersonUrl(spokesPersonDetail?.userId.toString()),
                bitmap
            )
            BottomShareDialogFragment(mActivity, webpage).show()
        }
    }

    private fun initTab() {
        // The tab order matters: index 0 maps to the rank section and index 1 to the posts section
        // in the scroll and click handlers.
        val tabs = listOf("月度排行", "TA的动态")
        for (i in tabs.indices) {
            tab_spokesPersonDetail.addTab(tab_spokesPersonDetail.newTab().setText(tabs[i]))
        }
    }

    private fun initRankRv() {
        rv_spokesDetail_rank.layoutManager = LinearLayoutManager(mContext)
        rv_spokesDetail_rank.adapter = rankAdapter
        val header1 = LayoutInflater.from(mContext).inflate(R.layout.header1_spokespersonrank, null)
        // calendar is moved to day 1 of the current month, and lastDayOfMonth to the day count
        // that DateHelper returns, so the header shows the first-to-last-day range of this month.
        val calendar = Calendar.getInstance()
        val maxDayInMonth = DateHelper.getDaysInMonth(calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR))
        calendar[Calendar.DAY_OF_MONTH] = 1
        val lastDayOfMonth = Calendar.getInstance()
        lastDayOfMonth[Calendar.DAY_OF_MONTH] = maxDayInMonth
        header1.findViewById<TextView>(R.id.tv_spokesPersonRank_date).text = SpanUtils()
            .append("${calendar.format("MM/dd")}-${lastDayOfMonth.format("MM/dd")}")
            .setForegroundColor(ContextCompat.getColor(mContext, R.color.black_heavy))
            .setBold()
            .setFontSize(16, true)
            .setLineHeight(DisplayUtils.dp2px(26f))
            .append("\n前99名将获赠下月免费健身")
            .setForegroundColor(ContextCompat.getColor(mContext, R.color.black_heavy))
            .setFontSize(12, true)
            .setLineHeight(DisplayUtils.dp2px(26f))
            .create()
        // header2 is added before header1, so the user's own rank card sits above the date header.
        header2 = LayoutInflater.from(mContext).inflate(R.layout.header2_spokespersonrank, null)
        tvEncourage = header2.findViewById<TextView>(R.id.tv_spokesPersonRank_addHot).apply {
            setOnClickListener {
                if (isMySelf()) {
                    showShareDialog()
                } else {
                    // Your own profile shares instead. For others, a second add is refused with a
                    // toast while isFavor is 1.
                    if (userMap?.isFavor == 1) ToastUtils.showToast("每天只能加一次哦，喵~") else encourage()
                }
            }
        }
        rankAdapter.addHeaderView(header2)
        rankAdapter.addHeaderView(header1)
        val footer = LayoutInflater.from(mContext).inflate(R.layout.footer_spokespersonrank, null)
        footer.findViewById<TextView>(R.id.tv_spokesPersonRank_lookMore).setOnClickListener {
            SpokesPersonWholeRankActivity.launch(mContext, spokesPersonDetail)
        }
        rankAdapter.addFooterView(footer)
        // Opens the tapped person's profile as a new screen and closes this one, so the back stack
        // does not grow.
        rankAdapter.setOnItemClickListener { _, view, position ->
            launch(mContext, rankAdapter.getItem(position).userId.toString())
            finish()
        }
    }

    private fun encourage() {
        courseApi.addSpokesmanFavor(spokesPersonDetail?.userId.toString(), SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                if (it.isSuccess) {
                    // Success is not applied here directly; the posted event reaches addHotEvent,
                    // which updates the button.
                    SpokesPersonAddHotEvent(spokesPersonDetail?.userId.toString()).post()
                } else ToastUtils.showToast(it.messages)
            }, {
                ToastUtils.showToast(it.message)
            })
    }

    private fun initPlayer() {
        if (null == videoViewHelper) {
            videoViewHelper = VideoViewHelper(vv_spokesPerson_detail)
            videoViewHelper?.addLifeCyclerObserver(this)
            videoViewHelper?.initPlayer()
        }
    }

    override fun addFocusSuc() {
        // Flips the cached follow flag locally instead of reloading, then redraws only the follow
        // buttons.
        spokesPersonDetail?.isFocus = if (spokesPersonDetail?.isFocus == 1) 0 else 1
        data2View(spokesPersonDetail, true)
    }

    override fun addFocusFail(msg: String?) {
        ToastUtils.showToast(msg)
    }

    override fun onPause() {
        super.onPause()
        if (isSaveData) {
            val advClientDataVoList = ArrayList<SaveAdvData>()
            // Whole seconds since startTime, truncated: 12.5 s on screen reports 12. startTime is
            // reset right after, so a later pause counts only the new interval.
            val staySeconds = ((System.currentTimeMillis() - startTime) / 1000).toInt()
            advClientDataVoList.add(SaveAdvData(SPUtils.getUserId(), advId.toString(), 0, staySeconds, 0))
            val info = SaveAdvInfo(advClientDataVoList)
            startTime = System.currentTimeMillis()
            RetrofitService.getAPIService(ICommonApi::class.java)
                .saveAppDataForAdv(info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({
                    if (!it.isSuccess) {
                        ToastUtils.showToast(it.messages)
                    }
                }, {
                    ToastUtils.showToast(it.message)
                })
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops further reports once the screen is no longer visible.
        isSaveData = false
    }
}
