/*
 * Shows a course package detail screen: a header video, an HTML introduction, a grouped plan list
 * and a paged comment list, all stacked in one ConsecutiveScrollerLayout under a three-tab bar
 * that follows the scroll position. initViews reads the package id, builds the views and
 * listeners, then requests the detail and the score summary. data2View and data2HeaderView turn
 * those responses into views, and data2View keeps the latest detail in packageDetail, which
 * collect, focus, share and comment counting later read and change. The shared position field
 * remembers the last tapped comment so EventBus handlers and reply callbacks can redraw that row.
 * When opened with isAdv set to 1, onPause reports how long the user stayed until onStop clears
 * the flag.
 */
package com.ixnoro.module

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.entity.node.BaseNode
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout
import com.google.android.material.tabs.TabLayout
import com.ixnoro.R
import com.ixnoro.adapter.CoursePackageCommentAdapter
import com.ixnoro.adapter.planlist.FirstNode
import com.ixnoro.adapter.planlist.NodeTreeAdapter
import com.ixnoro.adapter.planlist.SecondNode
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.SaveAdvInfo
import com.ixnoro.api.model.advertisement.SaveAdvData
import com.ixnoro.api.server.ICommonApi
import com.ixnoro.api.server.IExerciseApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.CoursePackageComment
import com.ixnoro.entity.CoursePackageDetail
import com.ixnoro.entity.CoursePackageScoreDetail
import com.ixnoro.entity.Video
import com.ixnoro.event.AddCoursePackageCommentEvent
import com.ixnoro.event.AddPraiseCoursePackageCommentEvent
import com.ixnoro.event.AddReplyEvent
import com.ixnoro.event.DeleteCommentEvent
import com.ixnoro.event.DeleteReplyEvent
import com.ixnoro.event.FinishTrainingEvent
import com.ixnoro.ext.setInVisible
import com.ixnoro.ext.setVisible
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.view.circle.IFocusUserView
import com.ixnoro.presenter.impl.circle.FocusUserPresenter
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.Constant
import com.ixnoro.utils.DisplayUtils
import com.ixnoro.utils.FastClickUtils
import com.ixnoro.utils.GsonUtil
import com.ixnoro.utils.ImageLoader
import com.ixnoro.utils.KTUtils
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.TempData
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.WeixinShareManager
import com.ixnoro.utils.helper.BrowsingRecordHelper
import com.ixnoro.utils.helper.QuickAdapterLoadMoreHelper
import com.ixnoro.utils.helper.VideoViewHelper
import com.ixnoro.widget.EmptyView
import com.ixnoro.widget.dialogfragment.BottomShareDialogFragment
import com.ixnoro.widget.dialogfragment.CommentDialog
import com.ixnoro.widget.dialogfragment.CoursePackageCommentReplyDialog
import com.ixnoro.widget.dialogfragment.DialogData
import com.ixnoro.widget.dialogfragment.ListDialogFragment
import com.ixnoro.widget.ratingbar.AndRatingBar

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.IOException

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import kotlin.math.abs

/**
 * Implements IFocusUserView so that FocusUserPresenter, created in focus, reports follow results
 * back through addFocusSuc and addFocusFail.
 */
class CoursePackageDetailActivity : BaseActivity<IBasePresenter>(), IFocusUserView {

    companion object {
        @JvmStatic
        fun launch(context: Context, planId: String) {
            // initViews reads this "id" extra with a non-null assertion, so any other way of
            // starting this screen must also supply it.
            val intent = Intent(context, CoursePackageDetailActivity::class.java)
            intent.putExtra("id", planId)
            context.startActivity(intent)
        }

        //按部位分组生成计划列表节点
        fun groupCoursePackageDetailData(listData: CoursePackageDetail?): List<BaseNode> {
            // Each planPart becomes one FirstNode, and every planVideo of every sportDay under it
            // becomes a SecondNode child, kept in server order. For example, a part with day 1
            // holding two videos gives one FirstNode with two SecondNodes, and only the first of
            // those shows the day title. A null detail or a null planPart list returns an empty
            // list.
            val resultData = ArrayList<BaseNode>()
            var flag = 0
            listData?.planPart?.forEachIndexed { index, planPart ->
                val secondNodeArrayList = ArrayList<BaseNode>()
                planPart.sportDay?.forEach {
                    it.planVideo?.forEachIndexed { secondaryL, video ->
                        val secondNode = GsonUtil.fromJson(GsonUtil.toJson(video), SecondNode::class.java)
                        secondNode.title = it.dayName
                        // Only index 0 within a day is true, so the day name header appears once
                        // above that day's videos.
                        secondNode.showTitle = secondaryL == 0
                        secondNode.partId = planPart.partId
                        secondNode.partName = planPart.partName
                        //第一个未解锁的视频解锁并设为当前播放
                        if (flag == 0 && secondNode.isUnlock == 0) {
                            secondNode.currentPlayVideo = true
                            secondNode.isUnlock = 1
                            flag = 1
                        }
                        secondNodeArrayList.add(secondNode)
                    }
                }
                val firstNode = FirstNode(secondNodeArrayList, planPart.partName)
                // Only the first part starts expanded; because data2View rebuilds this list on
                // every call, any expansion the user changed is reset then.
                firstNode.isExpanded = index == 0
                resultData.add(firstNode)
            }
            return resultData
        }
    }

    private val exerciseApi: IExerciseApi by lazy { RetrofitService.getAPIService(IExerciseApi::class.java) }
    private var packageDetail: CoursePackageDetail? = null
    private val commentAdapter: CoursePackageCommentAdapter by lazy { CoursePackageCommentAdapter(1) }
    private val planListAdapter: NodeTreeAdapter by lazy { NodeTreeAdapter() }
    private lateinit var coursePackageId: String
    /**
     * Set when a tab overlay is tapped, so the scroll listener stops picking tabs itself while the
     * programmatic jump runs.
     */
    private var isSelect2Scroll = false
    /**
     * 100dp converted to pixels: the distance below the top edge at which a section counts as
     * reached, and also the offset used when jumping to a section.
     */
    private val DISTANCE = DisplayUtils.dp2px(100f)
    private lateinit var headerView: View
    /**
     * WebView content height multiplied by the current scale; it is written only in onScaleChanged
     * and stays 0 until that callback fires.
     */
    private var webViewHeight = 0f
    /**
     * Plan list height, measured once by the first global layout callback in initPlanListRv.
     */
    private var rvHeight = 0
    /**
     * Makes the browsing record run once per activity instance, even though initData runs again
     * after each FinishTrainingEvent.
     */
    private var isUploaded = false
    /**
     * Index into commentAdapter.data of the last comment whose child view was tapped (header not
     * counted); -1 until the first tap.
     */
    private var position = -1

    //广告统计相关
    var isAdv = 0
    var isSaveData = false //是否保存广告数据
    var startTime: Long = 0 //停留起始时间
    var advId = 0

    /**
     * Pages comment requests into commentAdapter; its request block is attached in
     * initLoadMoreHelper before the first load.
     */
    private val loadMoreHelper by lazy {
        QuickAdapterLoadMoreHelper(commentAdapter)
    }

    /**
     * Assigned by showReplyDialog; submitReply runs only from that dialog's submit listener and
     * dismisses it on success.
     */
    private lateinit var commentDialog: CommentDialog

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun addCommentEvent(event: AddCoursePackageCommentEvent) {
        // Brings the comment section into view first, so the new comment inserted at data index 0
        // is visible.
        findViewById<ConsecutiveScrollerLayout>(R.id.csl_course_package_detail_containner).scrollToChild(
            findViewById(R.id.tv_course_package_detail_commentTitle)
        )
        commentAdapter.addData(0, event.comment)
        // Increments totalComment and redraws with isRefreshAllView false, which updates the title
        // and comment tab text without reloading the WebView or the video.
        packageDetail?.let {
            packageDetail!!.totalComment = packageDetail!!.totalComment + 1
            data2View(packageDetail, false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun addPraiseEvent(event: AddPraiseCoursePackageCommentEvent) {
        // Uses the row from the last tap. abs(isFavor - 1) turns 1 into 0 and 0 into 1, and
        // favorNum moves by one in the same direction. headerLayoutCount is added because adapter
        // positions include the score header, and the trailing 1 is passed as a RecyclerView
        // payload.
        commentAdapter.getItem(position).let {
            it.isFavor = abs(it.isFavor - 1)
            if (it.isFavor == 1) {
                it.favorNum += 1
            } else {
                it.favorNum -= 1
            }
            commentAdapter.notifyItemChanged(
                position + commentAdapter.headerLayoutCount,
                1
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun deleteReplyEvent(event: DeleteReplyEvent) {
        // Redraws the last tapped comment row so it shows the current reply data.
        commentAdapter.notifyItemChanged(position + commentAdapter.headerLayoutCount)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun addReplyEvent(event: AddReplyEvent) {
        commentAdapter.notifyItemChanged(position + commentAdapter.headerLayoutCount)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun finishTrainingEvent(event: FinishTrainingEvent) {
        // Requests the detail again so the plan list and its unlock state are rebuilt from the
        // server's data after training ends.
        initData()
    }

    /**
     * The order matters: initPlayer must set videoViewHelper and initCommentRv must inflate
     * headerView before the responses from initData and loadScoreDetail reach data2View and
     * data2HeaderView.
     */
    override fun initViews() {
        StatusBarUtil.setDarkMode(this)
        StatusBarUtil.setColor(this, Color.BLACK)
        coursePackageId = intent.getStringExtra("id")!!
        //判断是否从广告进入
        if (intent.hasExtra("isAdv")) {
            isAdv = intent.getIntExtra("isAdv", 0)
        }
        if (isAdv == 1) {
            isSaveData = true
            // Starts the first stay-time period; onPause measures from this moment.
            startTime = System.currentTimeMillis()
            advId = intent.getIntExtra("advId", 0)
        }
        initPlayer()
        initCommentRv()
        initPlanListRv()
        initListener()
        initLoadMoreHelper()
        initData()
        loadScoreDetail()
    }

    private fun initWebView(data: String?) {
        val webView = findViewById<WebView>(R.id.webview_course_package_detail);
        // onScaleChanged keeps webViewHeight equal to content height times scale for the tab
        // calculation, and each loading progress step asks the scroller to re-measure because the
        // WebView height changes as content arrives.
        H5Activity.initWebView(webView, object : WebViewClient() {
            override fun onScaleChanged(view: WebView, oldScale: Float, newScale: Float) {
                super.onScaleChanged(view, oldScale, newScale)
                webViewHeight = findViewById<WebView>(R.id.webview_course_package_detail).contentHeight * newScale
            }
        }, object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                findViewById<ConsecutiveScrollerLayout>(R.id.csl_course_package_detail_containner).checkLayoutChange()
            }
        })
        // The HTML is wrapped by CommonUtils.getWebTemplate and loaded with a null base URL; if
        // building the template throws IOException, nothing is loaded and the rest of the screen
        // still renders.
        try {
            findViewById<WebView>(R.id.webview_course_package_detail).loadDataWithBaseURL(
                    null, CommonUtils.getWebTemplate(data), "text/html", "utf-8",null)
        } catch (e: IOException) {
        }
    }

    override fun isRegistEventBus(): Boolean {
        return true
    }

    private fun initCommentRv() {
        // The comment list is one child of the ConsecutiveScrollerLayout, with the score summary
        // header above it and an empty view shown when there are no comments.
        findViewById<RecyclerView>(R.id.rv_course_package_detail_comment).run {
            layoutManager = LinearLayoutManager(mContext)
            adapter = commentAdapter
        }
        headerView =
            LayoutInflater.from(mContext).inflate(R.layout.header_course_comment, null)
        // The score summary lives in this header, so every adapter position used with
        // notifyItemChanged adds headerLayoutCount.
        commentAdapter.addHeaderView(headerView)
        commentAdapter.setEmptyView(EmptyView(mContext).apply {
            setText("还没人评论，喵~")
        })
        commentAdapter.setOnItemChildClickListener { _, view, pos ->
            position = pos
            commentAdapter.data[pos]?.let {
                when (view?.id) {
                    R.id.iv_coursePackageComment_report -> {
                        ReportActivity.launch(mContext, it.commentId, 2)
                    }
                    R.id.tv_course_package_comment_praiseNum -> {
                        praiseComment(pos, it)
                    }
                    R.id.tv_course_package_comment_replyNum -> {
                        if (it.commentNum > 0) {
                            showCommenReplyDialog(it)
                        } else {
                            showReplyDialog(it)
                        }
                    }
                    R.id.ll_course_package_comment_root -> {
                        if (it.userId == SPUtils.getUserId()) {
                            showOperationDialog(it)
                        }
                    }
                }
            }
        }
    }

    private fun initPlanListRv() {
        findViewById<RecyclerView>(R.id.rv_course_package_detail_planList).run {
            layoutManager = LinearLayoutManager(mContext)
            adapter = planListAdapter
        }
        // Locked SecondNodes only show a toast; unlocked ones, including the one unlocked in
        // groupCoursePackageDetailData, start training at that adapter position.
        planListAdapter.setEmptyView(R.layout.empty_no_data)
        planListAdapter.secondeProvider.setOnItemClick { position, data ->
            if (data is SecondNode) {
                if (data.isUnlock == 0) {
                    ToastUtils.showToast("该运动日暂未解锁")
                    return@setOnItemClick
                }
                startTraining(position)
            }
        }
        findViewById<RecyclerView>(R.id.rv_course_package_detail_planList).viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        findViewById<RecyclerView>(R.id.rv_course_package_detail_planList).viewTreeObserver.removeOnGlobalLayoutListener(
                                this)
                        rvHeight = findViewById<RecyclerView>(R.id.rv_course_package_detail_planList).height
                    }
                })
    }

    private fun startTraining(position: Int) {
        // Saves the whole detail in TempData, copies the node into a Video through JSON, and fills
        // cover and detailPic with the package cover, or an empty string if there is none, before
        // launching DownloadCourseActivity with 5009 and the package id.
        if (planListAdapter.getItem(position) is SecondNode) {
            TempData.setCoursePackageDetail(packageDetail)
            val video = GsonUtil.fromJson(GsonUtil.toJson(planListAdapter.getItem(position) as SecondNode), Video::class.java)
            video?.cover = TempData.getCoursePackageDetail()?.cover ?: ""
            video?.detailPic = TempData.getCoursePackageDetail()?.cover ?: ""
            DownloadCourseActivity.launch(mContext, 5009, null, null, coursePackageId,video)
        }
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // Runs on every vertical scroll: it first switches the title bar style, then picks a tab
        // from where the sections are.
        findViewById<ConsecutiveScrollerLayout>(R.id.csl_course_package_detail_containner).setOnVerticalScrollChangeListener { _, scrollY, _, oldScrollY ->
            val frameRect = Rect()
            findViewById<LinearLayout>(R.id.ll_coursePackageDetail_authorInfo).getGlobalVisibleRect(frameRect)
            // Once the bottom of the author row's visible rect reaches 0 or less, the bar turns
            // white with dark icons and shows the author avatar and name; the follow button is
            // shown there only when the package is not the user's own.
            val top = frameRect.bottom
            if (top <= 0) {
                findViewById<LinearLayout>(R.id.ll_course_package_detail_titlebar).setBackgroundColor(
                        ContextCompat.getColor(mContext, R.color.white))
                findViewById<ImageView>(R.id.iv_back).setImageResource(R.drawable.back_left_black_36dp)
                findViewById<ImageView>(R.id.iv_course_package_detail_share).setImageResource(
                        R.drawable.svg_share_black)
                findViewById<ImageView>(R.id.iv_course_package_detail_collect).setImageResource(
                        R.drawable.selector_collection_black)
                findViewById<ImageView>(R.id.iv_course_package_detail_more).setImageResource(
                        R.drawable.svg_more_black)
                findViewById<CircleImageView>(R.id.civ_course_detail_authorTitle).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_course_detail_authorNameTitle).visibility = View.VISIBLE
                if (!isMySelf()) {
                    findViewById<TextView>(R.id.tv_course_detail_focusTitle).visibility = View.VISIBLE
                }
            } else {
                findViewById<LinearLayout>(R.id.ll_course_package_detail_titlebar).setBackgroundColor(
                        ContextCompat.getColor(mContext, R.color.transparent))
                findViewById<ImageView>(R.id.iv_back).setImageResource(R.drawable.back_left_white_36dp)
                findViewById<ImageView>(R.id.iv_course_package_detail_share).setImageResource(
                        R.drawable.svg_share_white)
                findViewById<ImageView>(R.id.iv_course_package_detail_collect).setImageResource(
                        R.drawable.selector_collection_white)
                findViewById<ImageView>(R.id.iv_course_package_detail_more).setImageResource(
                        R.drawable.svg_more_white)
                findViewById<CircleImageView>(R.id.civ_course_detail_authorTitle).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_course_detail_authorNameTitle).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_course_detail_focusTitle).visibility = View.INVISIBLE
            }
            // A scroll whose old offset is 1 clears the jump flag, and automatic tab selection
            // resumes.
            if (oldScrollY == 1) {
                isSelect2Scroll = false
            }
            if (isSelect2Scroll) {
                return@setOnVerticalScrollChangeListener
            }
            // webViewY is the WebView's top relative to the visible area, webViewBottom adds its
            // content height, and scrollViewBottom adds the plan list height plus 10dp. The checks
            // run from the deepest section up, so the lowest section that has crossed DISTANCE
            // wins. With DISTANCE 300px, WebView top 900, height 2000 and list 1500: at scrollY
            // 700, webViewY is 200, so tab 0; at scrollY 2700, webViewBottom is 200 and
            // scrollViewBottom is 1730, so tab 1.
            val webViewTop = findViewById<WebView>(R.id.webview_course_package_detail).top
            val webViewY = webViewTop - scrollY
            val webViewBottom = webViewY + webViewHeight
            val scrollViewBottom = webViewBottom + rvHeight + DisplayUtils.dp2px(10f)
            if (scrollViewBottom <= DISTANCE) {
                val tabAt = findViewById<TabLayout>(R.id.tab_course_package_detail_detail).getTabAt(2)
                // Selecting only an unselected tab keeps repeated scroll callbacks from selecting
                // the same tab again.
                if (tabAt != null && !tabAt.isSelected) {
                    tabAt.select()
                }
            } else if (webViewBottom <= DISTANCE) {
                val tabAt = findViewById<TabLayout>(R.id.tab_course_package_detail_detail).getTabAt(1)
                if (tabAt != null && !tabAt.isSelected) {
                    tabAt.select()
                }
            } else if (webViewY <= DISTANCE) {
                val tabAt = findViewById<TabLayout>(R.id.tab_course_package_detail_detail).getTabAt(0)
                if (tabAt != null && !tabAt.isSelected) {
                    tabAt.select()
                }
            }
        }

        // The three overlay views handle taps for the tabs. Each one sets isSelect2Scroll, selects
        // its tab and scrolls its section to DISTANCE from the top, the same threshold the scroll
        // listener uses.
        findViewById<View>(R.id.view_course_package_tab1).setOnClickListener {
            isSelect2Scroll = true
            findViewById<TabLayout>(R.id.tab_course_package_detail_detail).getTabAt(0)?.select()
            findViewById<ConsecutiveScrollerLayout>(
                R.id.csl_course_package_detail_containner
            ).scrollToChildWithOffset(
                findViewById<WebView>(R.id.webview_course_package_detail),
                DISTANCE
            )
        }
        findViewById<View>(R.id.view_course_package_tab2).setOnClickListener {
            isSelect2Scroll = true
            findViewById<TabLayout>(R.id.tab_course_package_detail_detail).getTabAt(1)?.select()
            findViewById<ConsecutiveScrollerLayout>(
                R.id.csl_course_package_detail_containner
            ).scrollToChildWithOffset(
                findViewById<TextView>(R.id.tv_course_package_detail_planListTitle),
                DISTANCE
            )
        }
        findViewById<View>(R.id.view_course_package_tab3).setOnClickListener {
            isSelect2Scroll = true
            findViewById<TabLayout>(R.id.tab_course_package_detail_detail).getTabAt(2)?.select()
            findViewById<ConsecutiveScrollerLayout>(
                R.id.csl_course_package_detail_containner
            ).scrollToChildWithOffset(
                findViewById<TextView>(R.id.tv_course_package_detail_commentTitle),
                DISTANCE
            )
        }

        findViewById<ImageView>(R.id.iv_course_package_detail_collect).setOnClickListener {
            collect()
        }
        findViewById<ImageView>(R.id.iv_course_package_detail_share).setOnClickListener {
            // The WeChat webpage share uses the plan name, the formatted train count, the package
            // share URL and the launcher icon. The in-app share carries the detail with shareType
            // 1002, and forwarding to moments records a share under "5009".
            val shareContent = WeixinShareManager.ShareContentWebpage(
                    packageDetail?.planName,
                    CommonUtils.formatNum(packageDetail?.trainNum) + "人练过这门课程，你也快来加入吧~",
                    Constant.AppUrl.getShareCoursePackageUrl(packageDetail?.planId.toString()),
                    BitmapFactory.decodeResource(this.resources, R.mipmap.ic_launcher))
            val shareDialog = BottomShareDialogFragment(mActivity as FragmentActivity, shareContent)
            val shareContentApp = BottomShareDialogFragment.AppShareContent()
            shareContentApp.coursePackageDetail = packageDetail
            shareContentApp.shareType = 1002
            shareDialog.setAppShareContent(shareContentApp)
            shareDialog.setOnTransfer2MomentsCallback {
                BrowsingRecordHelper.shareCourseAndArticleRecord(
                    "5009",
                    packageDetail?.planId.toString(),
                    packageDetail?.createUser.toString()
                )
            }
            shareDialog.show()
        }
        findViewById<ImageView>(R.id.iv_course_package_detail_more).setOnClickListener {
            val themeActionDialog = ListDialogFragment()
            // The only working item is report, which opens ReportActivity for this package with
            // type 5; "取消" does nothing.
            themeActionDialog.updateList(arrayListOf(
                    "举报",
                    "取消"))
            themeActionDialog.setTitle("选择操作")
            themeActionDialog.setOnItemClickListener { i, action ->
                if (action == "举报") {
                    ReportActivity.launch(mContext, coursePackageId, 5)
                }
            }
            themeActionDialog.show(this, "report_course_package")
        }
        findViewById<TextView>(R.id.tv_course_package_detail_openVip).setOnClickListener {
        }
        findViewById<TextView>(R.id.tv_course_package_detail_focus).setOnClickListener {
            // Both follow buttons ignore rapid repeat taps before calling focus.
            if (FastClickUtils.isFastClicked()) {
                return@setOnClickListener
            }
            focus()
        }
        findViewById<TextView>(R.id.tv_course_detail_focusTitle).setOnClickListener {
            if (FastClickUtils.isFastClicked()) {
                return@setOnClickListener
            }
            focus()
        }
        findViewById<TextView>(R.id.tv_course_package_detail_start).setOnClickListener {
            // Sends the plan id as a string (the text "null" if the detail has not loaded), plan
            // type 5009 and sportDay as target_date_num, with 0 as the default.
            val intent = Intent(mContext, AddTrainingPlanActivity::class.java)
            intent.putExtra("plan_id", packageDetail?.planId.toString())
            intent.putExtra("plan_type", 5009)
            intent.putExtra("target_date_num", packageDetail?.sportDay ?: 0)
            startActivity(intent)
        }
        findViewById<CircleImageView>(R.id.civ_course_package_detail_publishAvatar).setOnClickListener {
            UserCenterActivity.launch(mContext, packageDetail?.createUser.toString())
        }
        findViewById<CircleImageView>(R.id.civ_course_detail_authorTitle).setOnClickListener {
            UserCenterActivity.launch(mContext, packageDetail?.createUser.toString())
        }
        findViewById<LinearLayout>(R.id.ll_course_package_detail_buy).setOnClickListener {
        }
    }

    private fun initData() {
        // The request carries the package id and the current user id. On success the full view is
        // built first, so uploadLogistics can read createUser from packageDetail; failures and
        // error responses only show a toast.
        exerciseApi.selectPlanDetail(coursePackageId, SPUtils.getUserId()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ response: DataResponse<CoursePackageDetail> ->
                if (response.isSuccess) {
                    data2View(response.data, true)
                    uploadLogistics()
                } else {
                    ToastUtils.showToast(response.messages)
                }
            }, { e: Throwable -> ToastUtils.showToast(e.message) })
    }

    private fun uploadLogistics() {
        if (!isUploaded) {
            // Records a view of this package under 5009, with its id and creator.
            BrowsingRecordHelper.record(
                5009,
                coursePackageId,
                packageDetail?.createUser.toString()
            )
            isUploaded = true
        }
    }

    private fun loadScoreDetail() {
        // Any failure is ignored, so the score header keeps whatever its layout shows by default.
        exerciseApi.selectPlanScore(coursePackageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({ response: DataResponse<CoursePackageScoreDetail> ->
                    if (response.isSuccess) {
                        data2HeaderView(response.data)
                    }
                }, { })
    }

    private fun data2View(
            data: CoursePackageDetail?,
            isRefreshAllView: Boolean
    ) {
        // Every later action reads packageDetail, so it is replaced before any view is touched.
        packageDetail = data
        // The limit value chooses the bottom bar. 1 shows only the start button. 2 also shows the
        // buy row and the tag. 3 shows buy and start to online VIP users and only the open-VIP
        // button to everyone else. Any other value hides the tag and leaves the other views as
        // they were.
        if (data?.limit == 1) {
            findViewById<LinearLayout>(R.id.ll_course_package_detail_buy).visibility = View.GONE
            findViewById<TextView>(R.id.tv_course_package_detail_start).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_course_package_detail_openVip).visibility = View.GONE
            findViewById<TextView>(R.id.tv_course_package_detail_tag).visibility = View.GONE
            findViewById<TextView>(R.id.tv_course_package_detail_start).text = "加入训练计划"
        } else if (data?.limit == 2) {
            findViewById<LinearLayout>(R.id.ll_course_package_detail_buy).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_course_package_detail_start).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_course_package_detail_openVip).visibility = View.GONE
            findViewById<TextView>(R.id.tv_course_package_detail_tag).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_course_package_detail_tag).text = "精品课程包"
            findViewById<TextView>(R.id.tv_course_package_detail_start).text = "限时免费加入训练计划"
        } else if (data?.limit == 3) {
            findViewById<LinearLayout>(R.id.ll_course_package_detail_buy).visibility = if (SPUtils.isOnlineVip()) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.tv_course_package_detail_start).visibility = if (SPUtils.isOnlineVip()) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.tv_course_package_detail_openVip).visibility = if (SPUtils.isOnlineVip()) View.GONE else View.VISIBLE
            findViewById<TextView>(R.id.tv_course_package_detail_tag).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_course_package_detail_tag).text = "精品课程包"
            findViewById<TextView>(R.id.tv_course_package_detail_start).text = "加入训练计划"
        } else {
            findViewById<TextView>(R.id.tv_course_package_detail_tag).visibility = View.GONE
            findViewById<TextView>(R.id.tv_course_package_detail_start).text = "加入训练计划"
        }
        findViewById<ImageView>(R.id.iv_course_package_detail_collect).isSelected = data?.isCollect == 1
        findViewById<TextView>(R.id.tv_course_package_detail_courseName).text = data?.planName
        ImageLoader.load(findViewById<CircleImageView>(R.id.civ_course_package_detail_publishAvatar), data?.avatar)
        ImageLoader.load(findViewById<CircleImageView>(R.id.civ_course_detail_authorTitle), data?.avatar)
        findViewById<TextView>(R.id.tv_course_package_detail_publishNickName).text = data?.nickname
        findViewById<TextView>(R.id.tv_course_detail_authorNameTitle).text = data?.nickname
        findViewById<TextView>(R.id.tv_course_package_detail_publishTag).visibility = if (data?.isOfficial == 1) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_course_detail_focusTitle).run {
            // isFocus 0 shows the follow label; any other value shows the followed label, but the
            // button is selected only when the value is exactly 1.
            text = if (packageDetail?.isFocus == 0) "关注" else "已关注"
            isSelected = packageDetail?.isFocus == 1
        }
        findViewById<TextView>(R.id.tv_course_package_detail_focus).run {
            text = if (packageDetail?.isFocus == 0) "关注" else "已关注"
            isSelected = packageDetail?.isFocus == 1
            // The lower follow button is made invisible, not removed, on the user's own package.
            if (isMySelf()) {
                setInVisible()
            } else {
                setVisible()
            }
        }

        val cycle = data?.cycle ?: 0//训练周期
        val sportDay = data?.sportDay ?: 0//计划中包含运动日的总数
        val sportTime = data?.sportTime ?: 0//运动总时长，单位秒
        findViewById<TextView>(R.id.tv_course_package_detail_conditionPlace).text = "${cycle}天"
        // Rest days are cycle minus sportDay; for example, cycle 28 with 20 sport days reads 20
        // sport days plus 8 rest days.
        findViewById<TextView>(R.id.tv_course_package_detail_conditionMachine).text = "${sportDay}运动日+${cycle - sportDay}休息日"
        findViewById<TextView>(R.id.tv_course_package_detail_conditionDuration).text =
            if (sportDay == 0) {
                "平均0分钟"
            } else if (sportTime < 60) {
                "平均${sportTime / sportDay}秒"
            } else {
                "平均" + (CommonUtils.formatSecond2Minute(sportTime, sportDay))
            }

        findViewById<TextView>(R.id.tv_course_package_detail_commentTitle).text =
            "评论(" + CommonUtils.formatNum(data?.totalComment) + ")"
        // A full refresh rebuilds the tabs and reloads the introduction and video; a partial one
        // only updates the comment tab text. The plan list is rebuilt in both cases.
        initTab(data, isRefreshAllView)
        if (isRefreshAllView) {
            initWebView(packageDetail?.introduce)
            videoViewHelper.setVideoCover(packageDetail?.cover)
            videoViewHelper.setVideoData(packageDetail?.videoUrl)
        }
        planListAdapter.setList(groupCoursePackageDetailData(data))
    }

    private fun isMySelf(): Boolean {
        // Compares createUser as a string with the stored user id, so a null detail gives "null"
        // and counts as someone else's package.
        return packageDetail?.createUser.toString() == SPUtils.getUserId()
    }

    private fun data2HeaderView(data: CoursePackageScoreDetail?) {
        with(headerView) {
            val talkName: String? = data?.talkDetail?.talkName
            val talkNum: Int? = data?.talkDetail?.talkNum
            val talkId: Int? = data?.talkDetail?.talkId
            // The topic row is hidden when there is no topic name, and the join button opens the
            // topic only when talkId is not null.
            findViewById<View>(R.id.ll_course_score_detail_topic).visibility =
                if (talkName.isNullOrEmpty()) View.GONE else View.VISIBLE
            findViewById<TextView>(R.id.tv_course_score_detail_topicName).text = "#$talkName"
            findViewById<TextView>(R.id.tv_course_score_detail_tag).text =
                CommonUtils.formatNum(talkNum) + "条动态分享了该课程"
            findViewById<TextView>(R.id.tv_course_score_detail_join).setOnClickListener {
                if (talkId != null) {
                    TopicDetailActivity.launch(mContext, talkId.toString())
                }
            }
            findViewById<TextView>(R.id.tv_course_score_detail_score).text = "${data?.averageScore}分"
            findViewById<AndRatingBar>(R.id.ratingbar_course_score_detail_score).run {
                // averageScore is on a 10-point scale and mapped to five stars: 8.6 becomes 4.3
                // stars; the bar only displays the value.
                rating = 5 * (data?.averageScore!! / 10f)
                setIsIndicator(true)
            }
            findViewById<TextView>(R.id.tv_course_score_detail_commentNum).text =
                "${data?.commentNum}人评价过"
            // Each bar shows that level's share of all ratings as a truncated percentage: 3 of 8
            // gives 37.5, shown as 37. The matching labels below keep one decimal through
            // KTUtils.remain1Digits, giving 37.5%.
            findViewById<ProgressBar>(R.id.pb_course_score_detail_1).progress = (data?.level1?.div(data.commentNum.toFloat())?.times(100))?.toInt() ?: 0
            findViewById<ProgressBar>(R.id.pb_course_score_detail_2).progress = (data?.level2?.div(data.commentNum.toFloat())?.times(100))?.toInt() ?: 0
            findViewById<ProgressBar>(R.id.pb_course_score_detail_3).progress = (data?.level3?.div(data.commentNum.toFloat())?.times(100))?.toInt() ?: 0
            findViewById<ProgressBar>(R.id.pb_course_score_detail_4).progress = (data?.level4?.div(data.commentNum.toFloat())?.times(100))?.toInt() ?: 0
            findViewById<ProgressBar>(R.id.pb_course_score_detail_5).progress = (data?.level5?.div(data.commentNum.toFloat())?.times(100))?.toInt() ?: 0
            findViewById<TextView>(R.id.tv_course_score_detail_scoreRate1).text = "${KTUtils.remain1Digits((data!!.level1.div(data.commentNum.toFloat())) * 100)}%"
            findViewById<TextView>(R.id.tv_course_score_detail_scoreRate2).text = "${KTUtils.remain1Digits((data.level2.div(data.commentNum.toFloat())) * 100)}%"
            findViewById<TextView>(R.id.tv_course_score_detail_scoreRate3).text = "${KTUtils.remain1Digits((data.level3.div(data.commentNum.toFloat())) * 100)}%"
            findViewById<TextView>(R.id.tv_course_score_detail_scoreRate4).text = "${KTUtils.remain1Digits((data!!.level4.div(data.commentNum.toFloat())) * 100)}%"
            findViewById<TextView>(R.id.tv_course_score_detail_scoreRate5).text = "${KTUtils.remain1Digits((data!!.level5.div(data.commentNum.toFloat())) * 100)}%"
        }
    }

    private fun initTab(
            data: CoursePackageDetail?,
            isRefreshAllView: Boolean
    ) {
        // A full refresh removes and adds the three tabs, with the comment count in the third
        // title; taps are handled by the overlay views set up in initListener.
        if (isRefreshAllView) {
            val list = arrayListOf("课程包介绍", "计划列表", "评论(" + CommonUtils.formatNum(data?.totalComment) + ")")
            findViewById<TabLayout>(R.id.tab_course_package_detail_detail)?.removeAllTabs()
            for (i in list.indices) {
                findViewById<TabLayout>(R.id.tab_course_package_detail_detail)?.addTab(
                        findViewById<TabLayout>(R.id.tab_course_package_detail_detail).newTab().setText(list[i]))
                findViewById<TabLayout>(R.id.tab_course_package_detail_detail)?.getChildAt(i)?.isClickable =
                        false
            }
        } else {
            // A partial refresh only rewrites the comment tab's text, so a changed count does not
            // recreate the tabs or change the selection.
            findViewById<TabLayout>(R.id.tab_course_package_detail_detail).getTabAt(2)?.text =
                    "评论(" + CommonUtils.formatNum(data?.totalComment) + ")"
        }
    }

    /**
     * 收藏
     */
    private fun collect() {
        // The same request toggles the collect state. On success isCollect goes from 1 to 0 and
        // from anything else to 1, and the icon's selected state is flipped from its current value
        // instead of being read from isCollect.
        exerciseApi.addLikeCoursePacket(coursePackageId, SPUtils.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({ integerDataResponse: DataResponse<Any> ->
                    if (integerDataResponse.isSuccess) {
                        packageDetail?.apply {
                            isCollect = (if (isCollect == 1) 1 else 0) xor 1
                        }
                        findViewById<ImageView>(R.id.iv_course_package_detail_collect).isSelected =
                                !findViewById<ImageView>(R.id.iv_course_package_detail_collect).isSelected
                    } else {
                        ToastUtils.showToast(integerDataResponse.messages)
                    }
                }, { throwable: Throwable -> ToastUtils.showToast(throwable.message) })
    }

    /**
     * 关注
     */
    private fun focus() {
        // isFocus 0 sends "1" to follow right away; any other value asks for confirmation first
        // and then sends "0". The result comes back through addFocusSuc or addFocusFail.
        if (packageDetail?.isFocus == 0) {
            FocusUserPresenter(this).addFocus("1", packageDetail?.createUser.toString(), SPUtils.getUserId())
        } else {
            (this as FragmentActivity).showConfirmDialog(DialogData().apply { message = "确定取消关注吗？" }, {
                FocusUserPresenter(this).addFocus("0", packageDetail?.createUser.toString(), SPUtils.getUserId())
            }, { })
        }
    }

    /**
     * 回复评论
     */
    private fun showReplyDialog(comment: CoursePackageComment) {
        // Each reply creates a new dialog, and the field keeps the latest one so submitReply can
        // dismiss it.
        val commentDialog = CommentDialog()
        commentDialog.setOnSubmitListener { commentInfo: String, _: Boolean ->
            submitReply(comment.commentId, commentInfo, comment.content, comment.userId)
        }
        commentDialog.setReplyUsername(comment.nickname)
        commentDialog.show(mActivity as FragmentActivity, "article_comment")
        this.commentDialog = commentDialog
    }

    /**
     * 删除评论
     */
    private fun showOperationDialog(entity: CoursePackageComment) {
        // Only "删除" triggers deletion; the menu is shown only for the user's own comments.
        val themeActionDialog = ListDialogFragment()
        val actionList = arrayListOf("删除", "取消")
        themeActionDialog.updateList(actionList)
        themeActionDialog.setTitle("选择操作")
        themeActionDialog.setOnItemClickListener { _: Int, action: String ->
            if ("删除" == action) {
                deleteComment(entity)
            }
        }
        themeActionDialog.show((mActivity as FragmentActivity), "reply_report_dialog")
    }

    private fun deleteComment(entity: CoursePackageComment) {
        // The loading dialog is hidden on both success and error. On success the comment is
        // removed from the adapter by identity and DeleteCommentEvent is posted.
        showLoadingDialog()
        exerciseApi.deleteCoursePacketCommentById(entity.commentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({ response: DataResponse<Any> ->
                    hideLoadingDialog()
                    if (response.isSuccess) {
                        commentAdapter.remove(entity)
                        DeleteCommentEvent().post()
                    } else {
                        ToastUtils.showToast(response.messages)
                    }
                }, { throwable: Throwable ->
                    hideLoadingDialog()
                    ToastUtils.showToast(
                        throwable.message
                    )
                })
    }

    private fun initLoadMoreHelper() {
        with(loadMoreHelper) {
            // The request block must be set before firstLoad, because firstLoad asks for the first
            // page through it.
            setRequestBlock { currentPage, pageSize -> loadCommentList(currentPage, pageSize) }
            firstLoad()
        }
    }

    private fun loadCommentList(
            currentPage: Int,
            pageSize: Int
    ) {
        // Page and size are sent as strings. Both the response and a null on error go to the
        // helper, which decides how paging continues.
        exerciseApi.selectPlanComment(coursePackageId, currentPage.toString(), pageSize.toString(), SPUtils.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({ response: DataResponse<List<CoursePackageComment>> ->
                    loadMoreHelper.setData(response)
                }, { loadMoreHelper.setData(null) })
    }

    private fun praiseComment(
            position: Int,
            comment: CoursePackageComment
    ) {
        exerciseApi.favorPlanComment(comment.commentId, SPUtils.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({ response: DataResponse<String> ->
                    if (response.isSuccess) {
                        // The state changes only after the server succeeds: isFavor flips between
                        // 0 and 1 and favorNum moves by one in the same direction.
                        comment.isFavor = if (comment.isFavor == 1) 0 else 1
                        comment.favorNum = if (comment.isFavor == 1) comment.favorNum + 1 else comment.favorNum - 1
                        commentAdapter.notifyItemChanged(position + commentAdapter.headerLayoutCount, 1)
                    } else {
                        ToastUtils.showToast(response.messages)
                    }
                }, { throwable: Throwable -> ToastUtils.showToast(throwable.message) })
    }

    private fun submitReply(
            commentId: String,
            content: String,
            reContent: String,
            reUserId: String
    ) {
        showLoadingDialog()
        exerciseApi.replyPlanComment(commentId, content, coursePackageId, reContent, reUserId, SPUtils.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({ response: DataResponse<String> ->
                    hideLoadingDialog()
                    if (response.isSuccess) {
                        commentDialog.dismiss()
                        ToastUtils.showToast("评论成功")
                        // Uses the position field, set to this comment's index when its reply
                        // button was tapped, then increments its reply count and redraws it.
                        commentAdapter.getItem(position)?.let {
                            it.commentNum = it.commentNum + 1
                            commentAdapter.notifyItemChanged(position + commentAdapter.headerLayoutCount)
                            // updateCommentNum changes the detail's total and the section title,
                            // but not the comment tab text.
                            updateCommentNum(true)
                        }
                    } else {
                        ToastUtils.showToast(response.messages)
                    }
                }, { throwable: Throwable ->
                    hideLoadingDialog()
                    ToastUtils.showToast(throwable.message)
                })
    }

    private fun updateCommentNum(isAddComment: Boolean) {
        if (isAddComment) {
            // When packageDetail is null the safe-call assignment is skipped, so only the title is
            // rewritten.
            packageDetail?.totalComment = packageDetail?.totalComment?.plus(1) ?: 1
        } else {
            packageDetail?.totalComment = packageDetail?.totalComment?.minus(1) ?: 0
        }
        findViewById<TextView>(R.id.tv_course_package_detail_commentTitle).text =
            "评论(" + CommonUtils.formatNum(packageDetail?.totalComment) + ")"
    }

    private fun showCommenReplyDialog(courseComment: CoursePackageComment) {
        // Opens the reply list for a comment that already has replies.
        CoursePackageCommentReplyDialog(coursePackageId, courseComment).show(mActivity as FragmentActivity, "comment_reply")
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_course_package_detail
    }

    override fun addFocusSuc() {
        // The server accepted the change, so isFocus flips between 0 and 1 and both follow buttons
        // redraw through a partial data2View.
        packageDetail?.isFocus = abs(packageDetail!!.isFocus - 1)
        data2View(packageDetail, false)
    }

    override fun addFocusFail(msg: String?) {
        ToastUtils.showToast(msg)
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    private lateinit var videoViewHelper : VideoViewHelper
    private fun initPlayer(){
        // The helper observes this activity's lifecycle and must exist before data2View sets the
        // cover and video URL on a full refresh.
        videoViewHelper = VideoViewHelper(findViewById(R.id.vv_course_package_detail)).apply {
            addLifeCyclerObserver(this@CoursePackageDetailActivity)
            initPlayer()
        }
    }

    override fun initInjector() {
    }

    override fun release() {
        super.release()
        // The WebView is released through the H5Activity helper after the base release runs.
        H5Activity.releaseWebView(findViewById<WebView>(R.id.webview_course_package_detail))
    }

    override fun onPause() {
        super.onPause()
        if (isSaveData) {
            //获取停留时长，单位秒
            val videoList = ArrayList<SaveAdvData>()
            //获取时间差，并获取它的总秒数
            val myTime = ((System.currentTimeMillis() - startTime) / 1000).toInt()
            // One record per pause, with the user id, ad id and stay seconds; the other two values
            // are passed as 0.
            videoList.add(SaveAdvData(SPUtils.getUserId(), advId.toString(), 0, myTime, 0))
            val saveAdvData = SaveAdvInfo(videoList)
            // Resets the start so a later pause reports only the time since this one.
            startTime = System.currentTimeMillis()
            RetrofitService.getAPIService(ICommonApi::class.java).saveAppDataForAdv(saveAdvData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(bindToLife())
                .subscribe({ read: DataResponse<Any> ->
                    if (!read.isSuccess) {
                        ToastUtils.showToast(read.messages)
                    }
                }) { throwable: Throwable ->
                    ToastUtils.showToast(
                        throwable.message
                    )
                }
        }
    }

    override fun onStop() {
        super.onStop()
       // After the first stop no further pauses are reported, so stay time counts only until the
       // screen is first hidden.
       isSaveData = false
    }


}
