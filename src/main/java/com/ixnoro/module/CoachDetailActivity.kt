/*
 * Shows one coach's detail screen: profile and certificates, the store with its distance from the
 * user, two bookable course lists, a seven-day calendar with free times for the chosen day, and a
 * paged comment list under a score breakdown. initInjector reads the launch extras first.
 * initViews then either fetches the store by id and calls loadDetail once that succeeds, or calls
 * loadDetail at once. loadDetail sets up every list and starts the requests, whose RxJava results
 * come back on the main thread and are tied to the activity lifecycle through bindToLife. Several
 * fields are shared across callbacks: the clicked comment index drives the EventBus handlers and
 * reply updates, the selected course, day and store feed later clicks, and, for ad launches,
 * onPause reports how long the screen stayed open.
 */
package com.ixnoro.module

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ixnoro.R
import com.ixnoro.adapter.BaseLoadMoreQuickAdapter
import com.ixnoro.adapter.CoachCertificateAdapter
import com.ixnoro.adapter.CoachCourseAdapter
import com.ixnoro.adapter.CoursePackageCommentAdapter
import com.ixnoro.adapter.CourseTimeAdapterNew
import com.ixnoro.adapter.ExerciseCalendarAdapter
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.SaveAdvInfo
import com.ixnoro.api.model.advertisement.SaveAdvData
import com.ixnoro.api.model.home.Store
import com.ixnoro.api.server.ICommonApi
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.CoachInfo
import com.ixnoro.entity.CoachScoreDetail
import com.ixnoro.entity.CoursePackageComment
import com.ixnoro.entity.ExerciseCalendar
import com.ixnoro.entity.ShopCourse
import com.ixnoro.event.AddPraiseShopCourseCommentEvent
import com.ixnoro.event.AddReplyEvent
import com.ixnoro.event.DeleteReplyEvent
import com.ixnoro.ext.createTag
import com.ixnoro.ext.dp2px
import com.ixnoro.ext.setGone
import com.ixnoro.ext.setImageData
import com.ixnoro.ext.setInVisible
import com.ixnoro.ext.setVisible
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.im.ChatActivity
import com.ixnoro.utils.CalendarUtil
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.DateFormatUtils
import com.ixnoro.utils.DisplayUtils
import com.ixnoro.utils.FastClickUtils
import com.ixnoro.utils.KTUtils
import com.ixnoro.utils.LogUtils
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.TempData
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.amap.MapLocationManager
import com.ixnoro.utils.helper.QuickAdapterLoadMoreHelper
import com.ixnoro.utils.picselector.FullyGridLayoutManager
import com.ixnoro.widget.EmptyView
import com.ixnoro.widget.FlowLayout
import com.ixnoro.widget.dialogfragment.CommentDialog
import com.ixnoro.widget.dialogfragment.DialogData
import com.ixnoro.widget.dialogfragment.ListDialogFragment
import com.ixnoro.widget.dialogfragment.ShopCourseCommentReplyDialog
import com.ixnoro.widget.dialogfragment.ShopCourseDetailDialogFragment
import com.ixnoro.widget.itemdecoration.CommonItemDecoration
import com.ixnoro.widget.ratingbar.AndRatingBar
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.umeng.analytics.MobclickAgent
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.abs

class CoachDetailActivity : BaseActivity<IBasePresenter>() {
    //课程列表
    var classList: MutableList<List<ShopCourse>> = ArrayList()
    private var beginTime = ""
    private val picAdapter by lazy { CoachCertificateAdapter() }
    private val timeAdapter: CourseTimeAdapterNew by lazy { CourseTimeAdapterNew() }
    private val commentAdapter: CoursePackageCommentAdapter by lazy { CoursePackageCommentAdapter(2) }

    private val courseApi: ICourseApi by lazy { RetrofitService.getAPIService(ICourseApi::class.java) }
    private val commonApi: ICommonApi by lazy { RetrofitService.getAPIService(ICommonApi::class.java) }

    /**
     * Drives paging for the comment list; it is first touched in initLoadMoreHelper, after
     * initCommentRv has attached commentAdapter to its RecyclerView.
     */
    private val loadMoreHelper: QuickAdapterLoadMoreHelper<CoursePackageComment> by lazy {
        QuickAdapterLoadMoreHelper(
            commentAdapter as BaseLoadMoreQuickAdapter<CoursePackageComment>
        )
    }
    /**
     * Inflated in initCommentRv and filled by data2HeaderView; loadDetail calls initCommentRv
     * before loadScoreDetail, so the lateinit field is set before the score result arrives.
     */
    private lateinit var headerView: View
    /**
     * Inflated in initTimeRv and added as the time grid's footer.
     */
    private lateinit var footerView: View
    /**
     * Pixel threshold measured from the top of the screen: a section title whose on-screen top is
     * at or above it selects its tab, and tab clicks scroll that title to this offset. At a
     * density of 3 this is about 300 px.
     */
    private val DISTANCE = DisplayUtils.dp2px(100f)//滑动距离超过多少切换Tab

    private var coachId = ""//教练id
    private var shopId = ""//门店id
    /**
     * Read from the "type" extra; 1 makes initViews fetch the store by shopId before anything else
     * loads.
     */
    private var type = 0//1: 先按门店id加载门店信息

    /**
     * Adapter data index of the last clicked comment row, without the header; every notify adds
     * headerLayoutCount to reach the real RecyclerView position. It stays -1 until a row is
     * clicked.
     */
    private var position = -1//评论列表点击的position

    var coachInfo: CoachInfo? = null//教练信息

    /**
     * Set to true by a tab click so the scroll listener stops choosing tabs while the programmatic
     * scroll runs; a finger drag clears it again.
     */
    private var isSelect2Scroll = false

    var selectedCourse: ShopCourse? = null//选中的课程

    private var selectedCalendar: ExerciseCalendar? = null//选中的课程日期

    var selectStore: Store? = null//门店信息

    private var scoreDetail: CoachScoreDetail? = null//教练评价明细

    private lateinit var commentDialog: CommentDialog

    /**
     * From the "isVisibility" extra; together with a passed store it decides in loadDetail whether
     * the store block is shown.
     */
    private var isVisibility = false
    private var calendarAdapter: ExerciseCalendarAdapter? = null

    /**
     * Built in initViews from the optional "router" extra and passed on to the card purchase
     * screen.
     */
    private var mRouter: String? = null//前置路由
    var isAdv = 0  //1: 从广告进入
    /**
     * Only while this is true does onPause report stay time; initViews sets it for ad launches and
     * onStop clears it.
     */
    var isSaveData = false //是否保存广告停留记录，initViews中开启，onStop后关闭
    var startTime: Long = 0//记录开始时间  在 initViews 和 onPause 更新
    var advId = 0

    /**
     * Toggles the like state of the last clicked comment: abs(isFavor - 1) turns 1 into 0 and 0
     * into 1, and favorNum moves by one in the same direction, e.g. isFavor 0 with favorNum 4
     * becomes 1 with 5. The payload 1 asks the adapter for a partial rebind instead of a full one.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun addPraiseEvent(event: AddPraiseShopCourseCommentEvent) {
        val entity = commentAdapter.getItem(position)
        entity.isFavor = abs(entity.isFavor - 1)
        if (entity.isFavor == 1) {
            entity.favorNum = entity.favorNum + 1
        } else {
            entity.favorNum = entity.favorNum - 1
        }
        commentAdapter.notifyItemChanged(position + commentAdapter.headerLayoutCount, 1)
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun deleteReplyEvent(event: DeleteReplyEvent) {
        commentAdapter.notifyItemChanged(position + commentAdapter.headerLayoutCount)
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun addReplyEvent(event: AddReplyEvent) {
        commentAdapter.notifyItemChanged(position + commentAdapter.headerLayoutCount)
    }

    /**
     * Runs before initViews and only copies extras into fields. The hasExtra checks keep the
     * empty-string defaults when an id is absent. Course, calendar and store may each be null, and
     * loadDetail uses those nulls to decide which pickers to show.
     */
    override fun initInjector() {
        if (intent.hasExtra("teacher_id")) {
            coachId = intent.getStringExtra("teacher_id")!!
        }
        type = intent.getIntExtra("type", 0)
        if (intent.hasExtra("shopId")) {
            shopId = intent.getStringExtra("shopId")!!
        }
        selectedCourse = intent.getParcelableExtra("course")
        selectedCalendar = intent.getParcelableExtra("calendar")
        selectStore = intent.getParcelableExtra("store")
        isVisibility = intent.getBooleanExtra("isVisibility", false)
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.fitStatusBarHeight(findViewById(R.id.view_default_toolbar_holder))
        findViewById<LinearLayout>(R.id.ll_default_toolbar).setBackgroundColor(Color.TRANSPARENT)
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setImageResource(R.drawable.back_left_black_36dp)
        findViewById<ImageView>(R.id.iv_default_toolbar_right).setImageResource(R.drawable.svg_share_black)
        // Posted so it runs after layout, when the toolbar's measuredHeight is known; the sticky
        // offset keeps stuck children below the transparent toolbar instead of under it.
        findViewById<LinearLayout>(R.id.ll_default_toolbar).post{
            findViewById<ConsecutiveScrollerLayout>(R.id.csl_coach_detail).setStickyOffset(findViewById<LinearLayout>(R.id.ll_default_toolbar).measuredHeight)
        }
        // An "isAdv" value of 1 starts the stay timer and keeps the ad id that onPause reports.
        if (intent.hasExtra("isAdv")) {
            isAdv = intent.getIntExtra("isAdv", 0)
        }
        if (isAdv == 1) {
            isSaveData = true
            startTime = System.currentTimeMillis()
            advId = intent.getIntExtra("advId", 0)
        }
        initPicRv()
        // With type 1 every other request waits for the store lookup; if that lookup fails,
        // loadDetail never runs and the lists stay unset.
        if (type == 1) {
            loadShopInfo(shopId)
        } else {
            loadDetail()
        }
        // Built after the requests have been started; that is enough because mRouter is only read
        // later, from click handlers.
        mRouter = "私教详情"
        if (intent.hasExtra("router")) {
            mRouter = intent.getStringExtra("router") + "私教详情"
        }
    }

    /**
     * Fetches the store by id and, on success, stores it in selectStore before calling loadDetail,
     * so the store block and course request see the fetched store. Failures only show a toast.
     */
    private fun loadShopInfo(shopId: String) {
        RetrofitService.getAPIService(
            ICommonApi::class.java
        )
                .selectShopDetailById(shopId)
                .subscribeOn(
                        Schedulers.io()
                )
                .observeOn(
                        AndroidSchedulers.mainThread()
                )
                .compose(bindToLife())
                .subscribe({ data ->
                    if (data.isSuccess) {
                        selectStore = data.data
                        loadDetail()
                    } else {
                        ToastUtils.showToast(data.messages)
                    }
                }, {
                    ToastUtils.showToast(it.message)
                })
    }

    private fun loadDetail() {
        // Without a passed day the calendar strip is shown and initCalendarRv picks today
        // synchronously, so selectedCalendar is non-null by the time loadTime reads it below. With
        // a passed day the strip is hidden and that day is used.
        if (selectedCalendar == null) {
            findViewById<RecyclerView>(R.id.rv_coach_detail_calendar).setVisible()
            initCalendarRv()
        } else {
            findViewById<RecyclerView>(R.id.rv_coach_detail_calendar).setGone()
        }

        // Three cases: a passed store with isVisibility shows the store block; no store at all
        // shows the block with the store from TempData; a passed store without isVisibility hides
        // it. isVisibility with a null store falls into the second case.
        if (isVisibility && selectStore != null) {
            findViewById<LinearLayout>(R.id.ll_coachDetail_storeInfo).setVisible()
            data2Store()
        } else {
            if (selectStore == null) {
                findViewById<LinearLayout>(R.id.ll_coachDetail_storeInfo).setVisible()
                selectStore = TempData.getStore()
                data2Store()
            } else {
                findViewById<LinearLayout>(R.id.ll_coachDetail_storeInfo).setGone()
            }
        }
        // The course list appears only when no course was passed in; otherwise the passed course
        // stays selected and the list is hidden.
        if (selectedCourse == null) {
            findViewById<RecyclerView>(R.id.rv_coach_detail_course).setVisible()
            initCourseRv()
            loadCourse(selectStore?.shopId.toString())
        } else {
            findViewById<RecyclerView>(R.id.rv_coach_detail_course).setGone()
        }

        // Order matters: the comment adapter and header must exist before loadScoreDetail and
        // initLoadMoreHelper use them, and initTab must add the tabs before initListener's scroll
        // handler selects them by index.
        initTimeRv()
        initCommentRv()
        initTab()
        initListener()
        //加载
        loadCoachDetail()
        // Times are requested for the selected day as a yyyy-MM-dd string built from its
        // timeStamp.
        loadTime(
                DateFormatUtils.long2Str(
                        selectedCalendar!!.timeStamp.toLong(),
                        "yyyy-MM-dd"
                )
        )
        loadScoreDetail()
        initLoadMoreHelper()
    }

    /**
     * Only a successful response reaches data2View; errors and failed responses are dropped, so
     * the profile views keep their layout defaults.
     */
    private fun loadCoachDetail() {
        courseApi.selectTeacherDetail(coachId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({ data ->
                    if (data.isSuccess) {
                        data2View(data.data)
                    }
                }, {
                })
    }

    /**
     * Created in initCourseRv, which only runs when no course was passed in; every use goes
     * through ?. so the lists stay untouched when it is null.
     */
    var courseAdapter: CoachCourseAdapter? = null

    /**
     * Chooses the request by whether a course is already selected: with none it asks for the
     * coach's classes with code "4005", otherwise for the shop's classes.
     */
    private fun loadCourse(shopId: String) {
        var observable: Observable<DataResponse<List<ShopCourse>>>? = null
        if (selectedCourse == null) {
            observable =  courseApi.selectTeacherClass(shopId, SPUtils.getUserId(),coachId,SPUtils.getLastVersionCode().toString(),"4005")
        } else {
            observable =
                courseApi.selectShopClassByShop(shopId, SPUtils.getUserId(), SPUtils.getLastVersionCode().toString())
        }

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({ data ->
                    if (data.isSuccess) {
                        // Marks the selection in the fetched list: with a chosen course the row
                        // with the same classId is selected; with none the first row is selected
                        // and becomes selectedCourse. For three rows and no choice, rows come out
                        // as selected, not, not.
                        for (index in data.data!!.withIndex()) {
                            if (selectedCourse != null) {
                                index.value.isSelected = index.value.classId == selectedCourse!!.classId
                            } else {
                                index.value.isSelected = index.index == 0
                                if (index.index == 0) {
                                    selectedCourse = index.value
                                }
                            }
                        }
                        courseAdapter?.setList(data.data)
                        // The list is appended to classList as index 0, and only then is the
                        // second list requested, which keeps the index order the course tabs rely
                        // on.
                        classList.add(data.data)
                        loadPersonMonethCourse(shopId)
                    } else {
                        // A failed or unsuccessful response clears the visible list, and classList
                        // gets no entry, so the second request never starts.
                        courseAdapter?.setList(null)
                    }
                }, {
                    courseAdapter?.setList(null)
                })
    }

    /**
     * Loads the second course list with code "4008" and appends it as classList index 1. It is not
     * shown here; a tab click shows it. A row in it is only marked if the first list left nothing
     * selected, in which case its first row becomes selectedCourse. Failures are dropped.
     */
    private fun loadPersonMonethCourse(shopId: String) {
        courseApi.selectTeacherClass(shopId, SPUtils.getUserId(),coachId,SPUtils.getLastVersionCode().toString(),"4008")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({ data ->
                    if (data.isSuccess) {
                        for (index in data.data!!.withIndex()) {
                            if (selectedCourse == null) {
                                index.value.isSelected = index.index == 0
                                if (index.index == 0) {
                                    selectedCourse = index.value
                                }
                            }
                        }
                        classList.add(data.data)
                    }
                }, {
                })
    }

    /**
     * Fills the time grid for one yyyy-MM-dd date. The contact row is shown for an empty list, an
     * unsuccessful response or an error, and hidden only when times came back.
     */
    private fun loadTime(selectDate: String) {
        courseApi.selectTeahcerTimeByDate(selectDate, coachId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({ data ->
                    if (data.isSuccess) {
                        if (data.data!!.size == 0) {
                            findViewById<LinearLayout>(R.id.ll_time_contact_us).setVisible()
                        } else {
                            findViewById<LinearLayout>(R.id.ll_time_contact_us).setGone()
                        }
                        timeAdapter.setList(data.data)
                    } else {
                        findViewById<LinearLayout>(R.id.ll_time_contact_us).setVisible()
                        timeAdapter.setList(null)
                    }
                }, {
                    findViewById<LinearLayout>(R.id.ll_time_contact_us).setVisible()
                    timeAdapter.setList(null)
                })
    }

    private fun initCommentRv() {
        findViewById<RecyclerView>(R.id.rv_coach_detail_comment).apply {
            val mContext = mContext
            layoutManager = LinearLayoutManager(mContext)
            adapter = commentAdapter
            // Inflated without a parent because the adapter adds it as a header; its score views
            // are filled later by data2HeaderView.
            headerView = LayoutInflater.from(mContext)
                    .inflate(R.layout.header_coach_comment, null)
            commentAdapter.addHeaderView(headerView)
            commentAdapter.setEmptyView(EmptyView(mContext).apply {
                setText("还没人评论，喵~")
            })
            // The position given here is a data index without the header, which is why it can
            // index commentAdapter.data directly and is saved for the event handlers.
            commentAdapter.setOnItemChildClickListener { _, view, position ->
                this@CoachDetailActivity.position = position
                val entity = commentAdapter.data[position]
                when (view.id) {
                    R.id.iv_coursePackageComment_report -> {
                        ReportActivity.launch(mContext, entity.commentId, 2)
                    }
                    R.id.ll_course_package_comment_root -> {
                        // Only the author of a comment gets the delete menu; tapping someone
                        // else's row does nothing.
                        if (entity.userId == SPUtils.getUserId()) {
                            showOperationDialog(entity)
                        }
                    }
                    R.id.tv_course_package_comment_praiseNum -> {
                        praiseComment(position, entity)
                    }
                    R.id.tv_course_package_comment_replyNum -> {
                        // With existing replies the reply thread dialog opens; with none the input
                        // dialog opens to write the first reply.
                        if (entity.commentNum > 0) {
                            showCommenReplyDialog(entity)
                        } else {
                            showReplyDialog(entity)
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the like toggle and, only after the server accepts it, flips isFavor between 0 and 1
     * and moves favorNum by one, e.g. 0 and 7 become 1 and 8. The passed position plus the header
     * count selects the row, with payload 1 for a partial rebind.
     */
    private fun praiseComment(
            position: Int,
            entity: CoursePackageComment
    ) {
        courseApi.favorTeacherComment(
                entity.commentId,
                SPUtils.getUserId()
        )
                .subscribeOn(
                        Schedulers.io()
                )
                .observeOn(
                        AndroidSchedulers.mainThread()
                )
                .compose(bindToLife())
                .subscribe(
                        { data ->
                            if (data.isSuccess) {
                                entity.isFavor = if (entity.isFavor == 1) 0 else 1
                                entity.favorNum =
                                        if (entity.isFavor == 1) entity.favorNum + 1 else entity.favorNum - 1
                                commentAdapter.notifyItemChanged(
                                        position + commentAdapter.headerLayoutCount,
                                        1
                                )
                            } else {
                                ToastUtils.showToast(data.messages)
                            }
                        },
                        {
                            ToastUtils.showToast(
                                    it.message
                            )
                        }
                )
    }

    /**
     * Opens the reply thread for this comment, passing coachId along.
     */
    private fun showCommenReplyDialog(courseComment: CoursePackageComment) {
        ShopCourseCommentReplyDialog(coachId, courseComment)
                .show(
                        mActivity,
                        "comment_reply"
                )
    }

    private fun showReplyDialog(entity: CoursePackageComment) {
        // A new dialog is created on each call and kept in the field so submitReply can dismiss it
        // after a successful send.
        commentDialog = CommentDialog()
        commentDialog.setOnSubmitListener { content, _ ->
            submitReply(entity.commentId, content, entity.content, entity.userId)
        }
        commentDialog.setReplyUsername(entity.nickname)
        commentDialog.show(mActivity, "article_comment")
    }

    /**
     * Shows the loading dialog, sends the reply with the quoted text and user, and hides the
     * dialog on every outcome. On success it closes the input, raises the reply count of the row
     * at position, rebinds that row and raises the header's comment count.
     */
    private fun submitReply(commentId: String, content: String?, reContent: String?, reUserId: String?) {
        showLoadingDialog()
        courseApi.replyTeacherComment(
                commentId,
                content.toString(),
                reContent,
                reUserId,
                coachId,
                SPUtils.getUserId()
        )
                .subscribeOn(
                        Schedulers.io()
                )
                .observeOn(
                        AndroidSchedulers.mainThread()
                )
                .compose(bindToLife())
                .subscribe(
                        { data ->
                            hideLoadingDialog()
                            if (data.isSuccess) {
                                commentDialog.dismiss()
                                ToastUtils.showToast("评论成功")
                                val entity = commentAdapter.getItem(position)
                                entity.commentNum = entity.commentNum + 1
                                commentAdapter.notifyItemChanged(
                                        position + commentAdapter.headerLayoutCount
                                )
                                updateCommentNum(true)
                            } else {
                                ToastUtils.showToast(data.messages)
                            }
                        }
                ) { e ->
                    hideLoadingDialog()
                    ToastUtils.showToast(
                            e.message
                    )
                }
    }

    /**
     * 更新评论数量
     *
     * @param isAddComment
     */
    private fun updateCommentNum(isAddComment: Boolean) {
        // Changes the header count by one in either direction; with no score detail loaded yet the
        // count stays unknown and the title is rebuilt from a null value.
        if (isAddComment) {
            scoreDetail?.let { it.commentNum = it.commentNum + 1 }
        } else {
            scoreDetail?.let { it.commentNum = it.commentNum - 1 }
        }
        findViewById<TextView>(R.id.tv_coach_detail_commentTitle).setText(
                StringBuilder().append("学员评价(")
                        .append(CommonUtils.formatNum(scoreDetail?.commentNum)).append(')')
                        .toString()
        )
    }

    /**
     * 初始化loadMore
     */
    private fun initLoadMoreHelper() {
        // The request block must be set before firstLoad, because the helper calls it with the
        // page number and page size it tracks.
        loadMoreHelper.apply {
            setRequestBlock { currentPage, pageSize ->
                loadCommentList(currentPage, pageSize)
            }
            firstLoad()
        }
    }

    /**
     * 加载评论列表
     *
     * @param currentPage
     * @param pageSize
     */
    private fun loadCommentList(currentPage: Int, pageSize: Int) {
        // Page and size go out as strings. Every response, successful or not, is handed to the
        // helper, and an error hands it null, so the helper decides how the list and its load-more
        // state react.
        courseApi.selectTeahcerCommentList(
                currentPage.toString(),
                pageSize.toString(),
                coachId,
                SPUtils.getUserId()
        )
                .subscribeOn(
                        Schedulers.io()
                )
                .observeOn(
                        AndroidSchedulers.mainThread()
                )
                .compose(bindToLife())
                .subscribe(
                        { data -> loadMoreHelper.setData(data) }
                ) { loadMoreHelper.setData(null) }
    }

    /**
     * Offers two entries; only the delete entry acts, the other simply closes the menu.
     */
    private fun showOperationDialog(entity: CoursePackageComment) {
        val dialog = ListDialogFragment()
        val dataList = arrayListOf("删除", "取消")
        dialog.updateList(dataList)
        dialog.setTitle("选择操作")
        dialog.setOnItemClickListener { _, data ->
            when (data) {
                "删除" -> deleteComment(entity)
                else -> {
                }
            }
        }
        dialog.show(mActivity, "reply_report_dialog")
    }

    /**
     * A successful response fills the comment header; errors are only logged, so the header keeps
     * its layout defaults.
     */
    private fun loadScoreDetail() {
        courseApi.selectTeahcerScore(coachId)
                .subscribeOn(
                        Schedulers.io()
                )
                .observeOn(
                        AndroidSchedulers.mainThread()
                )
                .compose(bindToLife())
                .subscribe(
                        { data ->
                            if (data.isSuccess) {
                                data2HeaderView(data.data)
                            }
                        }
                ) { e ->
                    LogUtils.i(
                            e.message
                    )
                }
    }

    /**
     * On success the entity is removed from the adapter by value; on failure a toast shows the
     * server or error message. The loading dialog is hidden in both callbacks.
     */
    private fun deleteComment(entity: CoursePackageComment) {
        showLoadingDialog()
        courseApi.deleteTeacherComment(
                entity.commentId
        )
                .subscribeOn(
                        Schedulers.io()
                )
                .observeOn(
                        AndroidSchedulers.mainThread()
                )
                .compose(bindToLife())
                .subscribe(
                        { data ->
                            hideLoadingDialog()
                            if (data.isSuccess) {
                                commentAdapter.remove(
                                        entity
                                )
                            } else {
                                ToastUtils.showToast(data.messages)
                            }
                        }
                ) { e ->
                    hideLoadingDialog()
                    ToastUtils.showToast(
                            e.message
                    )
                }
    }

    /**
     * Keeps the coach for later clicks and fills the profile. An empty teaching year shows as 0
     * years, missing tags give an empty tag row, certificates are reduced to their image URLs, and
     * a null intro uses a fixed text. The label chosen from isOpen is later read back by the
     * message button.
     */
    private fun data2View(data: CoachInfo?) {
        coachInfo = data
        findViewById<TextView>(R.id.tv_coach_detail_nickname).setText(coachInfo?.realName)
        if (coachInfo?.teachingYear.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_coach_detail_slogan).setText("0年教学经验")
        } else {
            findViewById<TextView>(R.id.tv_coach_detail_slogan).setText("${coachInfo?.teachingYear}年教学经验")
        }
        findViewById<FlowLayout>(R.id.fl_coachdetail_tag).createTag(coachInfo?.adept ?: listOf())
        findViewById<CircleImageView>(R.id.civ_coach_detail_avatar).setImageData(coachInfo?.teacherPic)
        picAdapter.setList(coachInfo?.teacherCert?.map { it.cert_url })
        findViewById<TextView>(R.id.tv_coach_detail_introduce).text =
                coachInfo?.comment ?: "此教练很懒，什么都没留下"
        if (data != null && data.isOpen == 1) {
            findViewById<TextView>(R.id.tv_coach_detail_im).setText("私信")
        } else {
            findViewById<TextView>(R.id.tv_coach_detail_im).setText("联系Ta")
        }
    }

    /**
     * Distance is measured from the device location kept in TempData to the store, reading
     * y_postion as latitude and x_postion as longitude; missing coordinates count as 0.0. The
     * result is formatted with scale 2 and shown in km.
     */
    private fun data2Store() {
        findViewById<TextView>(R.id.tv_coach_detail_shopName).setText(selectStore?.shopName)
        val currentLat = TempData.getLatitude()
        val currentLng = TempData.getLongitude()
        val shopLat = selectStore?.y_postion?.toDouble() ?: 0.0
        val shopLng = selectStore?.x_postion?.toDouble() ?: 0.0
        val distanceBetween2Points = MapLocationManager.calculateDistance(
                currentLat,
                currentLng,
                shopLat,
                shopLng
        )
        val distance = CommonUtils.getDistanceByScale(2, distanceBetween2Points)
        findViewById<TextView>(R.id.tv_coach_detail_shopDistance).setText("距离：${distance}KM")
        // The closed label is hidden only for a store that reports itself open; a null store shows
        // it.
        if (selectStore != null && selectStore!!.isOpen()) {
            findViewById<TextView>(R.id.tv_coachDetail_open).setInVisible()
        } else {
            findViewById<TextView>(R.id.tv_coachDetail_open).setVisible()
        }
    }

    /**
     * Keeps the score detail for updateCommentNum and fills the header.
     */
    private fun data2HeaderView(data: CoachScoreDetail?) {
        scoreDetail = data
        headerView.apply {
            findViewById<TextView>(R.id.tv_course_score_detail_score).setText(
                    StringBuilder()
                            .append(data?.averageScore).append('分')
                            .toString()
            )
            findViewById<AndRatingBar>(R.id.ratingbar_course_score_detail_score).apply {
                // The score is out of 10 and the bar shows 5 stars, so it is halved: an average of
                // 8.6 gives 4.3 stars, and a missing detail gives 0.
                rating = (data?.averageScore ?: 0f) / 10 * 5
                setIsIndicator(true)
            }
            findViewById<TextView>(R.id.tv_course_score_detail_commentNum).setText(
                    StringBuilder().append(data?.commentNum).append("人评价过")
                            .toString()
            )
            if (data != null) {
                val dom = data.level1
                data.commentNum
            }
            // Each bar shows one level's count as a percentage of commentNum, and the text rows
            // below show the same share kept to one digit; a missing detail shows 0.
            findViewById<ProgressBar>(R.id.pb_course_score_detail_1).progress =
                    data?.run { (level1 / commentNum * 100).toInt() } ?: 0
            findViewById<ProgressBar>(R.id.pb_course_score_detail_2).progress =
                    data?.run { (level2 / commentNum * 100).toInt() } ?: 0
            findViewById<ProgressBar>(R.id.pb_course_score_detail_3).progress =
                    data?.run { (level3 / commentNum * 100).toInt() } ?: 0
            findViewById<ProgressBar>(R.id.pb_course_score_detail_4).progress =
                    data?.run { (level4 / commentNum * 100).toInt() } ?: 0
            findViewById<ProgressBar>(R.id.pb_course_score_detail_5).progress =
                    data?.run { (level5 / commentNum * 100).toInt() } ?: 0
            findViewById<TextView>(R.id.tv_course_score_detail_scoreRate1).text = "${KTUtils
                    .remain1Digits((data?.run { level1 / commentNum * 100 } ?: 0f))}%"
            findViewById<TextView>(R.id.tv_course_score_detail_scoreRate2).text = "${KTUtils
                    .remain1Digits(data?.run { level2 / commentNum * 100 } ?: 0f)}%"
            findViewById<TextView>(R.id.tv_course_score_detail_scoreRate3).text = "${KTUtils
                    .remain1Digits(data?.run { level3 / commentNum * 100 } ?: 0f)}%"
            findViewById<TextView>(R.id.tv_course_score_detail_scoreRate4).text = "${KTUtils
                    .remain1Digits(data?.run { level4 / commentNum * 100 } ?: 0f)}%"
            findViewById<TextView>(R.id.tv_course_score_detail_scoreRate5).text = "${KTUtils
                    .remain1Digits(data?.run { level5 / commentNum * 100 } ?: 0f)}%"
        }
        // The section title outside the header repeats the total comment count.
        findViewById<TextView>(R.id.tv_coach_detail_commentTitle).setText(
                StringBuilder()
                        .append("学员评价(")
                        .append(CommonUtils.formatNum(data?.commentNum)).append(')')
                        .toString()
        )
    }

    /**
     * Three equal columns with zero spacing; FullyGridLayoutManager is used because the grid sits
     * inside the scroll layout with the rest of the page.
     */
    private fun initTimeRv() {
        findViewById<RecyclerView>(R.id.rv_coach_detail_time).apply {
            val mContext = mContext
            val layoutManager = FullyGridLayoutManager(
                    mContext,
                    3,
                    androidx.recyclerview.widget.GridLayoutManager.VERTICAL,
                    false
            )
            setLayoutManager(layoutManager)

            addItemDecoration(
                    GridSpacingItemDecoration(3, dp2px(0), false)
            )

            adapter = timeAdapter
            timeAdapter.setEmptyView(R.layout.empty_no_data)
            // The footer's link is found on the footer view itself, while the second link is
            // looked up through this@CoachDetailActivity, because inside apply on the RecyclerView
            // a plain findViewById would search only the RecyclerView's children. Both links open
            // the same screen with "1".
            footerView = LayoutInflater.from(mContext).inflate(R.layout.footer_time_contact,null)
            footerView.apply {findViewById<TextView>(R.id.tv_contact_us).apply {
                paint.flags = Paint.UNDERLINE_TEXT_FLAG
                paint.isAntiAlias = true
                setOnClickListener {
                    HHCAddEmpriseWXActivity.launch(mContext, "1")
                }
            } }
            this@CoachDetailActivity.findViewById<TextView>(R.id.tv_time_contact_us).apply { paint.flags = Paint.UNDERLINE_TEXT_FLAG
                paint.isAntiAlias = true
                setOnClickListener {
                    HHCAddEmpriseWXActivity.launch(mContext, "1")
                } }
            timeAdapter.addFooterView(footerView)
        }
    }

    /**
     * The setting's first entry holds a JSON string with name, userId and url. A message is sent
     * first, and the chat opens once that send ends, also when it fails. Parse errors are not
     * caught here.
     */
    private fun toChat() {
        RetrofitService.getAPIService(ICommonApi::class.java).sysConfig("ASK_REPLY")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if(it!=null&&it.isSuccess&&it.data!=null&&it.data!!.size>0){
                    // The first entry's first component is the JSON text; the parsed object is
                    // read again in both callbacks below.
                    val str = it.data!![0].component1()
                    val advestr = it.data!![0].web_name
                    val jsonObject: JsonObject = JsonParser().parse(str).asJsonObject

                    val url = jsonObject.get("url").asString
                    val useId = jsonObject.get("userId").asString

                    RetrofitService.getAPIService(ICommonApi::class.java).sendSingleMsg("ASK_REPLY","","",SPUtils.getUserId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe ({
                            ChatActivity.launch(mContext, jsonObject.get("name").asString, jsonObject.get("userId").asString, jsonObject.get("url").asString)
                        }, {
                            ChatActivity.launch(mContext, jsonObject.get("name").asString, jsonObject.get("userId").asString, jsonObject.get("url").asString)
                        }
                        )
                }else{
                    ToastUtils.showToast(it.messages)
                }
            }, { ToastUtils.showToast(it.message) })

    }

    private fun showOpenShopVipDialog() {
        showConfirmDialog(DialogData().apply {
            message = "只有门店会员才可以约课哦，喵~"
            positiveButtonText = "去开通会员"
            negativeButtonText = "我知道了"
        }, {
            CardInfoActivity.launch(mContext,mRouter!!)
        })
    }

    private fun initCourseRv() {
        findViewById<RecyclerView>(R.id.rv_coach_detail_course).apply {
            // Horizontal list; the decoration adds transparent gaps from the dp_6 and dp_8
            // dimensions.
            layoutManager = LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false)
            addItemDecoration(
                    CommonItemDecoration(
                            ContextCompat.getColor(mContext, R.color.transparent),
                            resources.getDimension(R.dimen.dp_6).toInt(),
                            resources.getDimension(R.dimen.dp_8).toInt(),
                            true,
                            true
                    )
            )
            courseAdapter = CoachCourseAdapter()
            adapter = courseAdapter
            courseAdapter?.setEmptyView(R.layout.empty_no_data)
            courseAdapter?.setOnItemClickListener { _, _, position ->
                val item = courseAdapter?.getItem(position)
                // Rapid repeat taps are dropped before the dialog is created, so only one detail
                // dialog opens per burst.
                if (FastClickUtils.isFastClicked()) {
                    return@setOnItemClickListener
                }
                ShopCourseDetailDialogFragment(item)
                    .apply {
                    // The row only becomes selected when the dialog reports a choice; closing the
                    // dialog otherwise leaves selectedCourse as it was.
                    setSelectCallback {
                        // 选中弹窗中的课程后同步列表选中状态
                        courseAdapter?.data?.forEachIndexed { index, course ->
                            course.isSelected = index == position
                        }
                        courseAdapter?.notifyDataSetChanged()
                        selectedCourse = courseAdapter?.getItem(position)
                    }
                }
                    .show(mActivity,"shop_course_detail")
            }
        }
    }

    private fun initPicRv() {
        findViewById<RecyclerView>(R.id.rv_coach_detail_pic).apply {
            layoutManager = LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false)
            addItemDecoration(
                    CommonItemDecoration(
                            ContextCompat.getColor(mContext, R.color.transparent),
                            resources.getDimension(R.dimen.dp_6).toInt(),
                            resources.getDimension(R.dimen.dp_8).toInt(),
                            true,
                            true
                    )
            )

            adapter = picAdapter
            // Opens the full-screen viewer on the tapped certificate, passing all certificate URLs
            // so the user can swipe through them.
            picAdapter.setOnItemClickListener { _, _, position ->
                BigPhotoActivity.launch(mActivity, picAdapter.data as ArrayList<String>, position)
            }
        }
    }

    private fun initCalendarRv() {
        findViewById<RecyclerView>(R.id.rv_coach_detail_calendar).apply {
            val mContext = mContext
            layoutManager = LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false)
            calendarAdapter = ExerciseCalendarAdapter()
            adapter = calendarAdapter
        }

        // Builds seven days from CalendarUtil.getNext7Days, each an array whose first three
        // strings feed the entry. An entry whose first string equals "今天" is marked as today and
        // selected, and becomes selectedCalendar before this method returns, which loadDetail
        // relies on.
        val calendarList = ArrayList<ExerciseCalendar>()
        for (item in CalendarUtil.getNext7Days()) {
            val calendar = ExerciseCalendar(
                    item[0],
                    item[1],
                    item[2],
                    item[0] == "今天",
                    false,
                    item[0] == "今天",
                    false
            )
            calendarList.add(calendar)
            if (calendar.isToday) {
                selectedCalendar = calendar
            }
        }
        // The response lists dates as yyyy-MM-dd strings; each built day whose formatted timeStamp
        // equals one of them is flagged as having classes. If the list holds only the third day's
        // date, only that entry is flagged.
        courseApi.selectClassWork(coachId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({ data ->
                    if (data.isSuccess) {
                        if (!data.data.isNullOrEmpty()) {
                            if (data.data!!.size > 0) {
                                calendarList.forEach { calendar ->
                                    data.data!!.forEach {
                                        if (it == DateFormatUtils.long2Str(
                                                        calendar.timeStamp.toLong(),
                                                        "yyyy-MM-dd"
                                                )
                                        ) {
                                            calendar.hasExercise = true
                                        }
                                    }
                                }
                            }
                        }
                        // The strip is shown on success, on an unsuccessful response and on error
                        // alike; only the class flags depend on the response.
                        setCalendar(calendarList)
                    } else {
                        setCalendar(calendarList)
                    }
                }, {
                    setCalendar(calendarList)
                })


    }

    /**
     * Shows the days and sets up the click handler, which selects only the tapped day, makes it
     * selectedCalendar and reloads the free times for it.
     */
    private fun setCalendar(calendarList: List<ExerciseCalendar>) {
        calendarAdapter?.setList(calendarList)
        calendarAdapter?.setOnItemClickListener { _, _, position ->
            calendarAdapter!!.data.forEachIndexed { index, calendar ->
                calendar.isSelected = index == position
            }
            calendarAdapter!!.notifyDataSetChanged()
            selectedCalendar = calendarAdapter!!.getItem(position)
            loadTime(
                    DateFormatUtils.long2Str(
                            selectedCalendar!!.timeStamp.toLong(),
                            "yyyy-MM-dd"
                    )
            )
        }
        // Marks as selected the day whose yyyy-MM-dd matches selectedCalendar, so the strip agrees
        // with the day whose times were loaded.
        if (selectedCalendar != null && calendarAdapter != null && calendarAdapter!!.data != null) {
            for (calendar in
                    calendarAdapter!!.data) {
                calendar.isSelected = DateFormatUtils.long2Str(
                        calendar.timeStamp.toLong(),
                        "yyyy-MM-dd"
                ) == DateFormatUtils.long2Str(
                        selectedCalendar!!.timeStamp.toLong(),
                        "yyyy-MM-dd"
                )
            }
        }
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setOnClickListener {
            finish()
        }
        findViewById<ConsecutiveScrollerLayout>(R.id.csl_coach_detail).apply {
            // Runs on every scroll step. Once scrollY reaches the toolbar height the toolbar turns
            // white and shows the title; above that it stays transparent without text. The tab
            // container is raised by dp_3 only while it is stuck.
            setOnVerticalScrollChangeListener { _, scrollY, _, scrollState ->
                //滑动监听 控制toolbar的背景颜色变化
                if (scrollY >= this@CoachDetailActivity.findViewById<LinearLayout>(R.id.ll_default_toolbar).measuredHeight) {
                    this@CoachDetailActivity.findViewById<LinearLayout>(R.id.ll_default_toolbar).setBackgroundColor(
                            ContextCompat.getColor(mContext, R.color.white)
                    )
                    this@CoachDetailActivity.findViewById<TextView>(R.id.tv_default_toolbar_title).setText("教练详情")
                } else {
                    this@CoachDetailActivity.findViewById<LinearLayout>(R.id.ll_default_toolbar).setBackgroundColor(
                            ContextCompat.getColor(mContext, R.color.transparent)
                    )
                    this@CoachDetailActivity.findViewById<TextView>(R.id.tv_default_toolbar_title).setText("")
                }
                if (theChildIsStick(this@CoachDetailActivity.findViewById(R.id.fl_coachDetail_tabContainner))){
                    this@CoachDetailActivity.findViewById<FrameLayout>(R.id.fl_coachDetail_tabContainner).apply {
                        translationZ = resources.getDimension(R.dimen.dp_3)
                    }

                }else{
                    this@CoachDetailActivity.findViewById<FrameLayout>(R.id.fl_coachDetail_tabContainner).apply {
                        translationZ = 0f
                    }

                }

                if (scrollState == ConsecutiveScrollerLayout.SCROLL_STATE_TOUCH_SCROLL) {
                    //手指拖动时恢复按滚动位置切换Tab
                    isSelect2Scroll = false
                }
                if (isSelect2Scroll) {
                    return@setOnVerticalScrollChangeListener
                }
                // The comments title is checked first, so when both titles are above DISTANCE the
                // comments tab wins; the times tab is chosen only while the comments title is
                // still lower. Between the two, nothing changes, and select() is skipped for an
                // already selected tab.
                val commentRect = Rect()
                this@CoachDetailActivity.findViewById<TextView>(R.id.tv_coach_detail_commentTitle).getGlobalVisibleRect(
                        commentRect
                )
                val timeRect = Rect()
                this@CoachDetailActivity.findViewById<TextView>(R.id.tv_coachDetail_time).getGlobalVisibleRect(timeRect)
                if (commentRect.top <= DISTANCE) {
                    this@CoachDetailActivity.findViewById<TabLayout>(R.id.tab_coach_detail).getTabAt(1)?.apply {
                        if (!isSelected) {
                            select()
                        }
                    }
                } else if (timeRect.top <= DISTANCE) {
                    this@CoachDetailActivity.findViewById<TabLayout>(R.id.tab_coach_detail).getTabAt(0)?.apply {
                        if (!isSelected) {
                            select()
                        }
                    }
                }
            }
        }

        // Selects the tab first and then scrolls; the flag keeps the scroll listener from
        // switching tabs back while the scroll passes other sections.
        findViewById<View>(R.id.view_course_package_tab1).setOnClickListener {
            isSelect2Scroll = true
            findViewById<TabLayout>(R.id.tab_coach_detail).getTabAt(0)?.select()
            findViewById<ConsecutiveScrollerLayout>(R.id.csl_coach_detail).scrollToChildWithOffset(
                    findViewById<TextView>(R.id.tv_coachDetail_time),
                    DISTANCE
            )
        }

        findViewById<View>(R.id.view_course_package_tab2).setOnClickListener {
            isSelect2Scroll = true
            findViewById<TabLayout>(R.id.tab_coach_detail).getTabAt(1)?.select()
            findViewById<ConsecutiveScrollerLayout>(R.id.csl_coach_detail).scrollToChildWithOffset(
                    findViewById<TextView>(R.id.tv_coach_detail_commentTitle),
                    DISTANCE
            )
        }

        findViewById<ImageView>(R.id.iv_default_toolbar_right).setOnClickListener {
            // Launched in lifecycleScope, so the share work is cancelled when the activity is
            // destroyed.
            lifecycleScope.launch {
                this@CoachDetailActivity.shareCoachWithAvatar()
            }
        }

        findViewById<CircleImageView>(R.id.civ_coach_detail_avatar).setOnClickListener {
            // Passes a one-item list with the avatar URL, which is null until the coach detail has
            // loaded.
            BigPhotoActivity.launch(
                    mActivity,
                    arrayListOf(coachInfo?.teacherPic),
                    0
            )
        }


        findViewById<TextView>(R.id.tv_coach_detail_im).setOnClickListener {
            if (findViewById<TextView>(R.id.tv_coach_detail_im).text == "私信"){
                HHCAddEmpriseWXActivity.launch(mContext, "1")
            }else{
                HHCAddEmpriseWXActivity.launch(mContext, "1")
            }
        }

        findViewById<TextView>(R.id.tv_coach_detail_lookHomePage).setOnClickListener {
            // Uses the loaded coach's teacherId, which becomes "null" text before the detail has
            // arrived.
            UserCenterActivity.launch(mContext,coachInfo?.teacherId.toString())
        }

        findViewById<TextView>(R.id.tv_coach_detail_changeShop).setOnClickListener {
            SelectNearStoreActivity.launch(mActivity,TempData.getArea())
        }

        findViewById<TextView>(R.id.rv_coach_detail_mycourse).setOnClickListener {
            val intent = Intent(mContext, MyCourseActivity::class.java)
            // The "isCoach" extra set to 1 is passed to the course list screen.
            intent.putExtra("isCoach",1)
            mContext.startActivity(intent)
        }

        findViewById<TextView>(R.id.rv_coach_detail_buycourse).setOnClickListener {
            // The analytics event is sent before any check, so it is recorded even when no course
            // can be bought.
            val map = SPUtils.getUMClickMap();
            MobclickAgent.onEventObject(mContext,"exercise_module_more",map);
            //跳转到开通会籍卡页面
            val intent = Intent(mContext, CardInfoActivity::class.java)
            // A shopId from the launch extras wins; otherwise the id of the store shown on this
            // screen is used.
            if (!TextUtils.isEmpty(shopId)){
                intent.putExtra("shopId",shopId)
            }else{
                intent.putExtra("shopId",selectStore?.shopId.toString())
            }

            intent.putExtra("type", "shopClassList")
            // A message is shown instead when no course has been selected, for example when both
            // course lists came back empty.
            val course = selectedCourse
            if (course == null) {
                ToastUtils.showToast("暂无可购买的课程")
                return@setOnClickListener
            }
            // The productId text is turned into a number, and a non-numeric value becomes null.
            intent.putExtra("productId",course.productId!!.toIntOrNull())
            intent.putExtra("router", mRouter)
            mContext.startActivity(intent)
        }

        // Switches the underline and text colours to the first tab and shows classList index 0 if
        // it has arrived. Switching tabs does not change selectedCourse.
        findViewById<TextView>(R.id.tv_coachDetail_teacherPerson).setOnClickListener {

            val tv1 = findViewById<TextView>(R.id.tv_coachDetail_teacherPerson)
            val tv2 = findViewById<TextView>(R.id.tv_coachDetail_teacherPersonMonth)
            val view1 = findViewById<View>(R.id.tv_coachDetail_teacherPerson_line)
            val view2 = findViewById<View>(R.id.tv_coachDetail_teacherPersonMonth_line)
            tv1.setTextColor(resources.getColor(R.color.black_333))
            tv2.setTextColor(resources.getColor(R.color.black_909399))
            view1.setVisible()
            view2.setInVisible()
            if (classList.size > 0) {
                courseAdapter?.setList(classList.get(0))
            }
        }

        // Mirror of the first tab for classList index 1, which only exists after both course
        // requests succeeded.
        findViewById<TextView>(R.id.tv_coachDetail_teacherPersonMonth).setOnClickListener {
            val tv1 = findViewById<TextView>(R.id.tv_coachDetail_teacherPerson)
            val tv2 = findViewById<TextView>(R.id.tv_coachDetail_teacherPersonMonth)
            val view1 = findViewById<View>(R.id.tv_coachDetail_teacherPerson_line)
            val view2 = findViewById<View>(R.id.tv_coachDetail_teacherPersonMonth_line)
            tv1.setTextColor(resources.getColor(R.color.black_909399))
            tv2.setTextColor(resources.getColor(R.color.black_333))
            view1.setInVisible()
            view2.setVisible()
            if (classList.size > 1) {
                courseAdapter?.setList(classList.get(1))
            }
        }

    }

    private fun appointCourse() {

    }

    /**
     * Adds the two tabs in order; the scroll listener and tab clicks select them by index 0 for
     * times and 1 for comments.
     */
    private fun initTab() {
        val tabList = arrayListOf(
                "预约时间",
                 "学员评价"
        )
        for (index in 0..tabList.lastIndex) {
            findViewById<TabLayout>(R.id.tab_coach_detail).addTab(
                    findViewById<TabLayout>(R.id.tab_coach_detail).newTab().setText(tabList[index])
            )
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_coach_detail
    }

    override fun isRegistEventBus(): Boolean {
        return true
    }



    override fun onActivityResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent?
    ) {
        super.onActivityResult(
                requestCode,
                resultCode,
                data
        )
        // Request code 101 with RESULT_OK carries a new store in the "store" extra, and the store
        // block is redrawn with it.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            selectStore = data?.getParcelableExtra("store")
            data2Store()
        }
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    /**
     * Reports whole seconds since startTime for the ad: 65,400 ms gives 65. startTime is reset
     * here, so a later pause before onStop reports only the time since this one.
     */
    override fun onPause() {
        super.onPause()
        if (isSaveData){
            var data: MutableList<SaveAdvData> = ArrayList()
            var shopEnd: Long = System.currentTimeMillis()
            var shopStay: Long = shopEnd - startTime;
            data.add(
                SaveAdvData(
                    SPUtils.getUserId(), advId.toString(), 0, (shopStay / 1000).toInt(), 0
                )
            )
            var saveAdvInfo = SaveAdvInfo(data)
            startTime = System.currentTimeMillis()
            RetrofitService.getAPIService(
                ICommonApi::class.java
            ).saveAppDataForAdv(saveAdvInfo)
                .subscribeOn(
                    Schedulers.io()
                ).observeOn(
                    AndroidSchedulers.mainThread()
                ).compose(bindToLife()).subscribe({ result ->
                    if (!result.isSuccess) {
                        ToastUtils.showToast(result.messages)
                    }
                }, {
                    ToastUtils.showToast(it.message)
                })
        }

    }

    override fun onStop() {
        super.onStop()
        // After the first stop no further stay time is reported, even if the activity resumes
        // again.
        isSaveData = false
    }

    companion object {
        /**
         * Leaves out "type" and "shopId", so the store is never fetched by id, and isVisibility
         * stays false. Each null argument makes loadDetail show the matching picker.
         */
        fun launch(
            context: Context,
            coachId: String,
            selectStore: Store? = null,
            selectCourse: ShopCourse? = null,
            selectCalendar: ExerciseCalendar? = null
        ) {
            context.startActivity(
                    Intent(
                            context,
                            CoachDetailActivity::class.java
                    ).also {
                        it.putExtra(
                                "teacher_id",
                                coachId
                        )
                        it.putExtra(
                                "course",
                                selectCourse
                        )
                        it.putExtra(
                                "calendar",
                                selectCalendar
                        )
                        it.putExtra(
                                "store",
                                selectStore
                        )
                    }
            )
        }

        /**
         * Always passes a store and never a course or day, so the course list and calendar strip
         * are built; isVisibility decides whether the store block is shown and router prefixes
         * mRouter.
         */
        fun launch(
            context: Context,
            coachId: String,
            selectStore: Store,
            isVisibility: Boolean,
            router: String
        ) {
            context.startActivity(
                    Intent(
                            context,
                            CoachDetailActivity::class.java
                    ).also {
                        it.putExtra(
                                "teacher_id",
                                coachId
                        )
                        it.putExtra(
                                "store",
                                selectStore
                        )
                        it.putExtra(
                                "isVisibility",
                                isVisibility
                        )
                        it.putExtra(
                                "router",
                                router
                        )
                    }
            )
        }
    }
}
