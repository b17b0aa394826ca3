/*
 * Drives the detail screen of an online fitness course: it requests the course detail, its score
 * breakdown, the first page (size three) of similar courses and paged comments through
 * IExerciseApi, and binds each response into the views. initViews reads the intent extras, wires
 * the lists and click listeners, then fires the requests. data2View is the single redraw path, run
 * when the detail arrives (again after every onResume) and after focus or comment counts change
 * locally. The loaded detail is kept in courseDetail for click handlers, while the position field
 * links a tapped comment row to the reply, praise and event callbacks that update it. Starting a
 * workout first saves today into the plan, then creates a training record and hands the detail to
 * the download screen through TempData.
 */
package com.ixnoro.module

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.setPadding
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseBinderAdapter
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout
import com.ixnoro.adapter.CourseCommentAdapter
import com.ixnoro.adapter.OtherOnlineFitnessCourseAdapter
import com.ixnoro.adapter.onlinecourse.CoursePartBinder
import com.ixnoro.adapter.onlinecourse.CourseRelaxBinder
import com.ixnoro.adapter.onlinecourse.CourseVideoBinder
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.SaveAdvInfo
import com.ixnoro.api.model.advertisement.SaveAdvData
import com.ixnoro.api.server.ICommonApi
import com.ixnoro.api.server.IExerciseApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.Course
import com.ixnoro.entity.CourseAndArticleComment
import com.ixnoro.entity.CourseRelax
import com.ixnoro.entity.CourseVideo
import com.ixnoro.entity.DayBean
import com.ixnoro.entity.OnlineCourseDetail
import com.ixnoro.entity.OnlineCourseScoreDetail
import com.ixnoro.entity.Video
import com.ixnoro.event.AddPlanEvent
import com.ixnoro.event.AddPraiseSingleCourseEvent
import com.ixnoro.event.AddReplyEvent
import com.ixnoro.event.AddSingleCourseCommentEvent
import com.ixnoro.event.DeleteCommentEvent
import com.ixnoro.event.DeleteReplyEvent
import com.ixnoro.ext.setInVisible
import com.ixnoro.ext.setVisible
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.view.circle.IFocusUserView
import com.ixnoro.presenter.impl.circle.FocusUserPresenter
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.Constant
import com.ixnoro.utils.DateFormatUtils
import com.ixnoro.utils.FastClickUtils
import com.ixnoro.utils.ImageLoader
import com.ixnoro.utils.KTUtils
import com.ixnoro.utils.LogUtils
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.SpanUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.TempData
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.WeixinShareManager
import com.ixnoro.utils.helper.BrowsingRecordHelper
import com.ixnoro.utils.helper.QuickAdapterLoadMoreHelper
import com.ixnoro.widget.EmptyView
import com.ixnoro.widget.dialogfragment.BottomShareDialogFragment
import com.ixnoro.widget.dialogfragment.CommentDialog
import com.ixnoro.widget.dialogfragment.CourseCatelogueDialog
import com.ixnoro.widget.dialogfragment.CourseCommentReplyDialog
import com.ixnoro.widget.dialogfragment.DialogData
import com.ixnoro.widget.dialogfragment.ListDialogFragment
import com.ixnoro.widget.dialogfragment.WebDialogData
import com.ixnoro.widget.dialogfragment.WebViewDialogFragment
import com.ixnoro.widget.itemdecoration.CommonItemDecoration
import com.ixnoro.widget.popup.CommonPopup
import com.ixnoro.widget.ratingbar.AndRatingBar
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.Calendar
import com.ixnoro.R

/**
 * Implements IFocusUserView so the FocusUserPresenter created in focus() reports back through
 * addFocusSuc and addFocusFail.
 */
class OnlineFitnessCourseDetailActivity : BaseActivity<IBasePresenter>(), IFocusUserView {
    companion object {
        @JvmStatic
        fun launch(context: Context, courseId: String) {
            val intent = Intent(context, OnlineFitnessCourseDetailActivity::class.java)
            intent.putExtra("course_id", courseId)
            context.startActivity(intent)
        }

        /**
         * Flattens the course into rows for the horizontal subsection list: each part
         * (CourseVideo) is followed by its videos, and a CourseRelax row follows any video with a
         * positive rest time. Example with limit 3, a non-VIP user and one part holding videos A
         * (restTime 30), B and C: the result is [part, A unlocked, CourseRelax(30, 0), B locked, C
         * locked]. A null detail or empty courseVideo gives an empty list. isLock is written onto
         * the Video objects themselves, so startTraining later sees the same flag.
         */
        fun setSingleCourseLockStatus(courseDetail: OnlineCourseDetail?): List<Any> =
                if (courseDetail?.courseVideo.isNullOrEmpty()) emptyList()
                else {
                    // Running counter for CourseRelax rows, not reset per part: two parts with one
                    // resting video each give rows numbered 0 and 1.
                    var index = 0
                    val videoList = arrayListOf<Any>()
                    courseDetail?.courseVideo?.forEach { courseVideo ->
                        videoList.add(courseVideo)
                        courseVideo.videoList.forEachIndexed { index2, video ->
                            video.isLock = index2 != 0 && !SPUtils.isOnlineVip() && courseDetail?.limit == 3
                            videoList.add(video)
                            // A null restTime counts as zero and adds no relax row.
                            val restTime = video.restTime ?: 0
                            if (restTime > 0) {
                                videoList.add(CourseRelax(restTime, index))
                                index++
                            }
                        }
                    }
                    videoList
                }
    }

    var isAdv = 0 //0不是 1是广告
    var advId: Int = 0 //广告id
    var isSaveData: Boolean = false  //是否保存广告对应的使用时间
    /**
     * Millisecond timestamp from which ad viewing time is measured; onPause reports the time since
     * it and then moves it to the present.
     */
    var startTime: Long = 0

    /**
     * Set on the first data2View, so the automatic start requested by id and part_id runs once and
     * not again on the refetch in onResume or on later local redraws.
     */
    private var isAutoPlay = false
    /**
     * Guards uploadLogistics so the browsing record is sent once per screen even though initData
     * runs again on every resume.
     */
    private var isUploaded = false
    private lateinit var courseId: String
    /**
     * Part and video ids held as strings, taken from the part_id and id extras or from the
     * catalogue dialog; data2View converts them with toInt, so they must be numeric when both are
     * set.
     */
    private var partId: String? = null
    private var videoId: String? = null
    /**
     * Data index (header not counted) of the comment row last tapped; submitReply and the praise,
     * reply and delete event handlers update the row at this index. It is -1 until a comment is
     * tapped.
     */
    private var position = -1
    /**
     * Score header of the comment list; assigned in initRv and read by data2HeaderView, so initRv
     * has to run before a score response can arrive.
     */
    private lateinit var headerView: View
    private val onlineFitnessCourseAdapter: OtherOnlineFitnessCourseAdapter by lazy { OtherOnlineFitnessCourseAdapter() }
    /**
     * Mixed-type adapter for the subsection list; initCourseSubsection registers one binder each
     * for Video, CourseVideo and CourseRelax, matching the row types built by
     * setSingleCourseLockStatus.
     */
    private val courseSubsectionAdapter: BaseBinderAdapter by lazy { BaseBinderAdapter() }
    private val commentAdapter by lazy { CourseCommentAdapter() }
    private val exerciseApi: IExerciseApi by lazy { RetrofitService.getAPIService(IExerciseApi::class.java) }
    /**
     * Pages the comment list into commentAdapter; the request for each page is supplied in
     * initLoadMoreHelper.
     */
    private val loadMoreHelper: QuickAdapterLoadMoreHelper<CourseAndArticleComment> by lazy { QuickAdapterLoadMoreHelper(commentAdapter) }
    /**
     * Held so submitReply can dismiss the reply dialog once the server accepts the reply.
     */
    private var commentDialog: CommentDialog? = null
    /**
     * Last detail received; null until the first successful detail response. Click handlers and
     * data2HeaderView read whatever is stored at the moment they run.
     */
    private var courseDetail: OnlineCourseDetail? = null

    override fun attachLayoutRes(): Int = R.layout.activity_online_fitness_course_detail

    override fun isRegistEventBus(): Boolean = true

    override fun initInjector() {

    }

    override fun initViews() {
        StatusBarUtil.setDarkMode(this)
        StatusBarUtil.setColor(this, Color.BLACK)
        // course_id is required; a missing extra throws here.
        courseId = intent.getStringExtra("course_id")!!
        if(intent.hasExtra("isAdv")){
            isAdv = intent.getIntExtra("isAdv" , 0)
        }
        // Only when isAdv is 1 does timing start and isSaveData turn on, which is what lets
        // onPause report viewing time for advId.
        if (isAdv == 1) {//广告情况下 保存数据
            isSaveData = true
            startTime = System.currentTimeMillis()
            advId = intent.getIntExtra("advId" , 0)
        }
        if (intent.hasExtra("id")) {
            // The id and part_id extras together ask for an automatic start of that video once the
            // detail loads.
            videoId = intent.getStringExtra("id")!!
        }
        if (intent.hasExtra("part_id")) {
            partId = intent.getStringExtra("part_id")!!
        }
        if (intent.hasExtra("isAdv")){
            isAdv = intent.getIntExtra("isAdv" , 0)
        }
        // Order matters: initRv creates headerView before loadScoreDetail can fill it, and the
        // subsection binders are registered before any detail response sets rows.
        initCourseSubsection()
        initFitnessCourse()
        initRv()
        initListener()
        initData()
        loadSimilarCourseList(1, 3)
        initLoadMoreHelper()
        loadScoreDetail()
    }

    private fun initFitnessCourse() {
        findViewById<RecyclerView>(R.id.rv_singleCourseDetail_recommendCourse).apply {
            layoutManager = LinearLayoutManager(mContext)
            addItemDecoration(CommonItemDecoration.createVertical())
            adapter = onlineFitnessCourseAdapter.apply {
                setOnItemClickListener { _, _, position ->
                    launch(mContext, (data[position] as Course?)!!.courseId.toString())
                    finish()
                }
            }
        }
    }

    private fun loadSimilarCourseList(currentPage: Int, pageSize: Int) {
        // Loads one page of courses similar to courseId into the recommendation list; a failed
        // response or an error leaves the list as it was.
        exerciseApi.similarCourse(courseId, currentPage.toString(), pageSize.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({
                    if (it.isSuccess) {
                        onlineFitnessCourseAdapter.setList(it.data)
                    }
                }, {})
    }

    private fun isMySelf(): Boolean {
        // Compares the course author's id, as a string, with the logged-in user's id; used to keep
        // the focus buttons hidden on the user's own course.
        return courseDetail?.createUser.toString() == SPUtils.getUserId()
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // On every vertical scroll, checks where the author info block sits on screen to switch
        // the title bar between its two looks.
        findViewById<ConsecutiveScrollerLayout>(R.id.csl_online_course_detail_containner).setOnVerticalScrollChangeListener { _, _, _, _ ->
            val rect = Rect()
            findViewById<LinearLayout>(R.id.ll_singleCourseDetail_authorInfo).getGlobalVisibleRect(rect)
            // A bottom edge at or above the top of the window means the author block has scrolled
            // away, so the bar turns white with dark icons and shows the author's avatar, name
            // and, for other users' courses, the focus button; otherwise the bar is transparent
            // with light icons and those title views are hidden.
            if (rect.bottom <= 0) {
                findViewById<LinearLayout>(R.id.ll_online_course_detail_titlebar).setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
                findViewById<ImageView>(R.id.iv_back).setImageResource(R.drawable.back_left_black_36dp)
                findViewById<ImageView>(R.id.iv_online_course_detail_share).setImageResource(R.drawable.svg_share_black)
                findViewById<ImageView>(R.id.iv_online_course_detail_collect).setImageResource(R.drawable.selector_collection_black)
                findViewById<ImageView>(R.id.iv_online_course_detail_more).setImageResource(R.drawable.svg_more_black)
                findViewById<CircleImageView>(R.id.civ_course_detail_authorTitle).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_course_detail_authorNameTitle).visibility = View.VISIBLE
                if (!isMySelf()) {
                    findViewById<TextView>(R.id.tv_course_detail_focusTitle).visibility = View.VISIBLE
                }

            } else {
                findViewById<LinearLayout>(R.id.ll_online_course_detail_titlebar).setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent))
                findViewById<ImageView>(R.id.iv_back).setImageResource(R.drawable.back_left_white_36dp)
                findViewById<ImageView>(R.id.iv_online_course_detail_share).setImageResource(R.drawable.svg_share_white)
                findViewById<ImageView>(R.id.iv_online_course_detail_collect).setImageResource(R.drawable.selector_collection_white)
                findViewById<ImageView>(R.id.iv_online_course_detail_more).setImageResource(R.drawable.svg_more_white)
                findViewById<CircleImageView>(R.id.civ_course_detail_authorTitle).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_course_detail_authorNameTitle).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_course_detail_focusTitle).visibility = View.INVISIBLE
            }
        }
        findViewById<TextView>(R.id.tv_online_course_detail_simpleIntroduction).setOnClickListener {
            // Shows the course introduction as rich text in a web view dialog; the same tag string
            // names both the dialog data and the shown fragment.
            val fragment = WebViewDialogFragment().apply {
                setDialogData(WebDialogData().apply {
                    setRichData(courseDetail?.introduce)
                    tag = "course_introduce"
                })
            }
            fragment.show(mActivity, fragment.dialogData.tag)
        }
        findViewById<ImageView>(R.id.iv_online_course_detail_collect).setOnClickListener { collect() }
        findViewById<ImageView>(R.id.iv_online_course_detail_share).setOnClickListener {
            // Builds the web share from the product name, a fixed message, the share URL for this
            // course id and the launcher icon; appShareContent carries the whole detail, with
            // share type 1001, for sharing inside the app.
            BottomShareDialogFragment(mActivity, WeixinShareManager.ShareContentWebpage(
                    courseDetail?.productName,
                    "小伙伴们都在免费练，你也加入运动吧！",
                    Constant.AppUrl.getShareSingleCourseUrl(courseDetail?.courseId.toString()),
                    BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
            )).apply {
                appShareContent = BottomShareDialogFragment.AppShareContent().apply {
                    onlineCourseDetail = courseDetail
                    shareType = 1001
                }
                setOnTransfer2MomentsCallback {
                    // When shared to moments, a share record is sent with the code 5008, the
                    // course id and the author id.
                    BrowsingRecordHelper.shareCourseAndArticleRecord("5008", courseDetail?.courseId.toString(), courseDetail?.createUser.toString())
                }
            }.show()
        }

        findViewById<ImageView>(R.id.iv_online_course_detail_more).setOnClickListener {
            // The report entry opens ReportActivity for this course with type 3; the tapped item
            // is matched against the same literal passed to updateList, so both must change
            // together.
            ListDialogFragment().apply {
                updateList(arrayListOf("举报", "取消"))
                setTitle("选择操作")
                setOnItemClickListener { _, value ->
                    if (value == "举报") {
                        ReportActivity.launch(mContext, courseId, 3)
                    }
                }
            }.show(this as FragmentActivity, "report_course")
        }
        findViewById<TextView>(R.id.tv_online_fitness_course_openVip).setOnClickListener { }
        findViewById<TextView>(R.id.tv_online_course_detail_openVip).setOnClickListener { }
        findViewById<TextView>(R.id.tv_online_course_detail_focus).setOnClickListener {
            // Both focus buttons drop taps that FastClickUtils marks as too quick, so one tap does
            // not send two focus requests.
            if (FastClickUtils.isFastClicked()) return@setOnClickListener
            focus()
        }
        findViewById<TextView>(R.id.tv_course_detail_focusTitle).setOnClickListener {
            if (FastClickUtils.isFastClicked()) return@setOnClickListener
            focus()
        }
        // Both start buttons go through savePlan, which adds today to the plan and then starts
        // training whatever the plan result.
        findViewById<ImageView>(R.id.iv_online_course_detail_start).setOnClickListener { savePlan() }
        findViewById<TextView>(R.id.tv_online_fitness_course_start).setOnClickListener { savePlan() }
        findViewById<TextView>(R.id.tv_online_fitness_course_addToPlan).setOnClickListener {
            // Opens the plan editor for this course with plan type 5008, the same code savePlan
            // sends.
            Intent(mContext, AddTrainingPlanActivity::class.java).apply {
                putExtra("course_id", courseId)
                putExtra("plan_type", 5008)
                startActivity(this)
            }
        }
        findViewById<TextView>(R.id.tv_online_course_detail_periodNum).setOnClickListener {
            // Lets the user pick a video from the catalogue; the choice replaces videoId and
            // partId, and the subsection rows are rebuilt from courseDetail with freshly computed
            // lock flags.
            CourseCatelogueDialog(courseDetail = courseDetail).apply {
                setCourseSelectedBlock {
                    videoId = it?.videoId.toString()
                    partId = it?.partId.toString()
                    courseSubsectionAdapter.setList(setSingleCourseLockStatus(courseDetail))
                    if (!videoId.isNullOrEmpty() && !partId.isNullOrEmpty()) {
                        autoPlayCourseAction()
                    }
                }
            }.show(mActivity, "course_catelogue")

        }
        findViewById<CircleImageView>(R.id.civ_online_course_detail_publishAvatar).setOnClickListener {
            UserCenterActivity.launch(mContext, courseDetail?.createUser.toString())
        }
        findViewById<CircleImageView>(R.id.civ_course_detail_authorTitle).setOnClickListener {
            UserCenterActivity.launch(mContext, courseDetail?.createUser.toString())
        }
        findViewById<LinearLayout>(R.id.ll_online_course_detail_conditionPlace).setOnClickListener {
            // Tapping a condition cell repeats its value in a popup, using the same fallbacks as
            // data2View.
            val ground = if (courseDetail?.ground.isNullOrEmpty()) "无" else courseDetail?.ground.toString()
            CommonPopup(mContext).setMessage(ground).show(it)
        }
        findViewById<LinearLayout>(R.id.ll_online_course_detail_conditionMachine).setOnClickListener {
            // Apparatus entries are joined with the separator shown; an empty or missing list
            // shows the fallback text instead.
            val apparatus = if (courseDetail?.apparatus.isNullOrEmpty()) "无" else TextUtils.join("、", courseDetail?.apparatus!!)
            CommonPopup(mContext).setMessage(apparatus).show(it)
        }
        findViewById<LinearLayout>(R.id.ll_online_course_detail_conditionDuration).setOnClickListener {
            // videoTime is a numeric string here; toInt throws if it is not a whole number.
            val videoTime = if (courseDetail?.videoTime.isNullOrEmpty()) "无" else CommonUtils.formatSecond2Minute(courseDetail?.videoTime?.toInt()!!)
            CommonPopup(mContext).setMessage(videoTime).show(it)
        }

    }

    private fun autoPlayCourseAction() {
    }

    /**
     * Starts a workout for the whole course, or for one video when video is given. It stops with a
     * toast if the course has no parts or the video is locked; otherwise it asks the server for a
     * training record and passes its trainId on. The loading dialog is hidden on the no-video,
     * response and error paths, which callers that showed it rely on.
     */
    internal fun startTraining(video: Video?) {
        if (courseDetail?.courseVideo.isNullOrEmpty()) {
            hideLoadingDialog()
            ToastUtils.showToast("暂无训练视频")
            return
        }
        // video is null when called from savePlan, so this lock check only covers a tapped or
        // automatically started video.
        if (video != null && video.isLock) {
            ToastUtils.showToast("请先开通线上会员解锁该课程")
            return
        }
        exerciseApi.trainRecord(courseId, SPUtils.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({
                    hideLoadingDialog()
                    if (it.isSuccess) {
                        gotoDownloadPage(it.data.trainId, video)
                    } else {
                        ToastUtils.showToast(it.messages)
                    }
                }, {
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                })
    }

    private fun savePlan() {
        // Adds today to the user's sport plan and then starts training. The dialog shown here is
        // hidden by startTraining, which runs after success, a failed response and an error alike;
        // only success posts AddPlanEvent.
        showLoadingDialog()
        val list = arrayListOf<DayBean>()
        val calendar = Calendar.getInstance()
        // Only the timestamp of this DayBean is used below; the year, month and day fields come
        // straight from Calendar, whose MONTH counts from 0.
        list.add(DayBean(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                System.currentTimeMillis(), true, true, true, false))
        // Each day's timestamp is sent as text in the yyyy-MM-dd pattern; here the list holds one
        // entry, today.
        exerciseApi.addSportPlan(courseId, "", "5008", list.map { DateFormatUtils.long2Str(it.timeStamp, "yyyy-MM-dd") }, SPUtils.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({
                    if (it.isSuccess) {
                        AddPlanEvent().post()
                        startTraining(null)
                    } else {
                        ToastUtils.showToast(it.messages)
                        startTraining(null)
                    }
                }, {
                    ToastUtils.showToast(it.message)
                    startTraining(null)
                })
    }

    private fun gotoDownloadPage(trainId: String, clickedVideo: Video?) {
        // Stores the detail in TempData before launching, because the launch call itself passes
        // only the code 5008, the ids and the clicked video.
        TempData.setCourseDetail(courseDetail)
        DownloadCourseActivity.launch(mContext, 5008, courseId, trainId, clickVideo = clickedVideo)
    }

    private fun initData() {
        // Fetches the course detail for the current user and redraws the screen; runs from
        // initViews and again on every onResume, so counts and follow state refresh when the user
        // returns.
        exerciseApi.selectOnlineCourseDetail(courseId, SPUtils.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({
                    if (it.isSuccess) {
                        data2View(it.data, true)
                        // Sent after data2View so courseDetail, whose author id the record needs,
                        // is already set.
                        uploadLogistics()
                    } else {
                        ToastUtils.showToast(it.messages)
                    }
                }, { ToastUtils.showToast(it.message) })
    }

    private fun uploadLogistics() {
        if (!isUploaded) {
            BrowsingRecordHelper.record(
                5008,
                courseId.toString(),
                courseDetail?.createUser.toString()
            )
            isUploaded = true
        }
    }

    private fun collect() {
        // The same request is sent to collect and to uncollect; on success the local flag flips
        // between 0 and 1 and the icon's selected state flips with it, without a refetch.
        exerciseApi.addLikeOnlineCourse(courseId, SPUtils.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({
                    if (it.isSuccess) {
                        courseDetail?.isCollect = if (courseDetail?.isCollect == 1) 0 else 1
                        findViewById<ImageView>(R.id.iv_online_course_detail_collect).apply { isSelected = !isSelected }
                    } else {
                        ToastUtils.showToast(it.messages)
                    }
                }, { ToastUtils.showToast(it.message) })
    }

    private fun data2View(data: OnlineCourseDetail?, isRefreshAllView: Boolean) {
        // Redraws every bound view from data and stores it as courseDetail; called with fresh
        // server data and with the locally edited detail after focus or comment changes.
        courseDetail = data
        // Limits 1 and 2 produce the same layout: plan and start buttons visible, VIP prompts
        // hidden. Limit 3 shows those buttons only to online VIPs and the VIP prompts to everyone
        // else; any other value leaves these views as they were.
        if (data?.limit == 1) {
            findViewById<LinearLayout>(R.id.ll_online_course_detail_openVip).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv_online_fitness_course_addToPlan).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_online_fitness_course_start).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_online_fitness_course_openVip).visibility = View.GONE
        } else if (data?.limit == 2) {
            findViewById<LinearLayout>(R.id.ll_online_course_detail_openVip).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv_online_fitness_course_addToPlan).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_online_fitness_course_start).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_online_fitness_course_openVip).visibility = View.GONE
        } else if (data?.limit == 3) {
            findViewById<LinearLayout>(R.id.ll_online_course_detail_openVip).visibility = if (!SPUtils.isOnlineVip()) View.VISIBLE else View.INVISIBLE
            findViewById<TextView>(R.id.tv_online_fitness_course_addToPlan).visibility = if (SPUtils.isOnlineVip()) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.tv_online_fitness_course_start).visibility = if (SPUtils.isOnlineVip()) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.tv_online_fitness_course_openVip).visibility = if (SPUtils.isOnlineVip()) View.GONE else View.VISIBLE
        }
        // averageScore must be present and parse as a float, otherwise this line throws; a score
        // of 8 or more shows the tag, so 8.0 shows it and 7.9 hides it.
        findViewById<TextView>(R.id.tv_online_course_detail_tag).visibility = if (java.lang.Float.parseFloat(data?.averageScore!!) >= 8) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.iv_online_course_detail_collect).apply { isSelected = data?.isCollect == 1 }
        findViewById<TextView>(R.id.tv_online_course_detail_courseName).text = data?.productName
        // Kotlin string concatenation writes any null field here as the text null.
        findViewById<TextView>(R.id.tv_online_course_detail_cloria_difficulty_suitablePeople).text =
                "消耗：" + data?.calorie + "千卡  难度：" + data?.difficulty + "  适合人群：" + data?.suitUser

        // Builds one line from three colored spans: the label, the score in the primary color, and
        // the formatted training count, with a null trainNum shown as 0.
        findViewById<TextView>(R.id.tv_online_course_detail_score).text = SpanUtils()
            .append("评分：")
            .setForegroundColor(ContextCompat.getColor(mContext, R.color.black_middle))
            .append("${data?.averageScore}分")
            .setForegroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
            .append("  ${CommonUtils.formatNum(data?.trainNum ?: 0)}人练过")
            .setForegroundColor(ContextCompat.getColor(mContext, R.color.black_middle))
            .create()

        ImageLoader.load(findViewById<CircleImageView>(R.id.civ_online_course_detail_publishAvatar), data?.avatar)
        ImageLoader.load(findViewById<CircleImageView>(R.id.civ_course_detail_authorTitle), data?.avatar)
        ImageLoader.load(findViewById<ImageView>(R.id.iv_online_course_detail_cover), data?.cover)
        findViewById<TextView>(R.id.tv_online_course_detail_publishNickName).text = data?.nickname
        findViewById<TextView>(R.id.tv_course_detail_authorNameTitle).text = data?.nickname

        // isOfficial equal to 1 shows the official badge; any other value hides it.
        findViewById<TextView>(R.id.tv_online_course_detail_publishTag).visibility = if (data?.isOfficial == 1) View.VISIBLE else View.GONE
        // isFocus 0 shows the follow text and any other value the followed text, while selection
        // is on only for 1. On the user's own course this button becomes invisible rather than
        // gone, so it keeps its space.
        findViewById<TextView>(R.id.tv_online_course_detail_focus).apply {
            text = if (courseDetail?.isFocus == 0) "关注" else "已关注"
            isSelected = courseDetail?.isFocus == 1
            if (isMySelf()) {
                setInVisible()
            } else {
                setVisible()
            }
        }

        // The title-bar copy gets only text and state here; its visibility is left to the scroll
        // listener.
        findViewById<TextView>(R.id.tv_course_detail_focusTitle).apply {
            text = if (courseDetail?.isFocus == 0) "关注" else "已关注"
            isSelected = courseDetail?.isFocus == 1
        }
        // Empty or missing ground and apparatus fall back to the same text used by the condition
        // popups.
        findViewById<TextView>(R.id.tv_online_course_detail_conditionPlace).text = if (data?.ground.isNullOrEmpty()) "无" else data?.ground
        findViewById<TextView>(R.id.tv_online_course_detail_conditionMachine).text = if (data?.apparatus.isNullOrEmpty()) "无" else TextUtils.join("、", data?.apparatus!!)
        findViewById<TextView>(R.id.tv_online_course_detail_conditionDuration).text = if (data?.videoTime.isNullOrEmpty()) "无" else CommonUtils.formatSecond2Minute(data?.videoTime?.toInt() ?: 0)
        findViewById<TextView>(R.id.tv_online_course_detail_periodNum).text =
            "${data?.videoCount}个动作"

        // Rebuilding the rows on every redraw reapplies the lock rule, so a change in VIP status
        // shows up at the next redraw.
        courseSubsectionAdapter.setList(setSingleCourseLockStatus(data))

        findViewById<TextView>(R.id.tv_singleCourseDetail_comment).text = "评论(${CommonUtils.formatNum(data?.totalComment ?: 0)})"

        // Runs once per screen: when both the id and part_id values are set, training for the
        // matching video starts without a tap.
        if (!isAutoPlay) {
            isAutoPlay = true
            // 带有指定小节与视频时，自动开始播放该视频
            if (!TextUtils.isEmpty(videoId) && !TextUtils.isEmpty(partId)) {
                var list: List<Video> = ArrayList()
                // Scans every part and keeps the videos of the last part whose partId equals the
                // requested one; with no match the list stays empty and nothing starts.
                for (courseVideo in data!!.courseVideo) {
                    if (courseVideo.partId == partId?.toInt()) {
                        list = courseVideo.videoList
                    }
                }
                if (list.isNotEmpty()) {
                    // findLast takes the last video with the requested id in that part, or a new
                    // Video() when none matches; training starts only when the chosen video's id
                    // is positive.
                    val targetVideo = list.findLast { it.id == videoId?.toInt() } ?: Video()
                    if (targetVideo.id!! > 0) {
                        startTraining(targetVideo)
                    }
                }
            }
        }
    }

    private fun initCourseSubsection() {
        // Sets up the horizontal subsection list; each row class gets its own binder, and a Differ
        // instance is passed with each binder for comparing old and new rows when setList replaces
        // them.
        findViewById<RecyclerView>(R.id.rv_online_fitness_course_detail_period).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            addItemDecoration(CommonItemDecoration.createHorizontalWithSpace())
            courseSubsectionAdapter.addItemBinder(Video::class.java, CourseVideoBinder(), CourseVideoBinder.Differ())
            courseSubsectionAdapter.addItemBinder(CourseVideo::class.java, CoursePartBinder(), CoursePartBinder.Differ())
            courseSubsectionAdapter.addItemBinder(CourseRelax::class.java, CourseRelaxBinder(), CourseRelaxBinder.Differ())
            adapter = courseSubsectionAdapter.apply {
                // Shown when the row list is empty, for example when setSingleCourseLockStatus
                // returns nothing for a course without videos.
                setEmptyView(TextView(this@OnlineFitnessCourseDetailActivity).apply {
                    text = "暂无课程视频"
                    setTextColor(ContextCompat.getColor(mContext, R.color.black_light))
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.dp_12))
                    setPadding(resources.getDimension(R.dimen.dp_30).toInt())
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    gravity = Gravity.CENTER
                })
                // Only Video rows react: a locked one gives the unlock toast, an open one shows
                // the loading dialog and starts training for it. Part and relax rows do nothing.
                setOnItemClickListener { _, _, position ->
                    val data = courseSubsectionAdapter.data[position]
                    if (data is Video && data.isLock) {
                        ToastUtils.showToast("请先开通线上会员解锁该课程")
                    } else {
                        if (data is Video) {
                            LogUtils.i("点击的视频：" + data.videoUrl)
                            showLoadingDialog()
                            startTraining(data)
                        }
                    }
                }
            }
        }
        if (!videoId.isNullOrEmpty() && !partId.isNullOrEmpty()) {
        }
    }


    private fun focus() {
        // Follows the author when isFocus is 0; otherwise, including when no detail is loaded yet,
        // asks for confirmation before unfollowing. The first argument is "1" on the follow path
        // and "0" on the unfollow path, and the result comes back through addFocusSuc or
        // addFocusFail.
        if (courseDetail != null && courseDetail?.isFocus == 0) {
            FocusUserPresenter(this).addFocus("1", courseDetail?.createUser.toString(), SPUtils.getUserId())
        } else {
            (this as FragmentActivity).showConfirmDialog(DialogData().apply { setMessage("确定取消关注吗？") }, {
                FocusUserPresenter(this).addFocus("0", courseDetail?.createUser.toString(), SPUtils.getUserId())
            }, {
            })
        }
    }

    override fun addFocusSuc() {
        // Flips isFocus locally instead of refetching: abs(0 - 1) is 1 and abs(1 - 1) is 0. The
        // redraw then updates both focus buttons.
        courseDetail?.apply { isFocus = Math.abs(isFocus - 1) }
        data2View(courseDetail, false)
    }

    override fun addFocusFail(msg: String?) {
        ToastUtils.showToast(msg)
    }

    override fun updateViews(isRefresh: Boolean) {

    }

    private fun loadScoreDetail() {
        // Fetches the score breakdown; an error or a failed response leaves the header as
        // inflated.
        exerciseApi.selectOnlineCourseScore(courseId.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({
                    if (it.isSuccess) {
                        data2HeaderView(it.data)
                    }
                }, {})
    }

    private fun data2HeaderView(data: OnlineCourseScoreDetail?) {
        // The topic row reads courseDetail, so it reflects whatever detail is stored when this
        // response lands, and is hidden when there is no topic name; the score parts come from
        // data.
        headerView.findViewById<View>(R.id.ll_course_score_detail_topic).visibility = if (courseDetail?.talkName.isNullOrEmpty()) View.GONE else View.VISIBLE
        headerView.findViewById<TextView>(R.id.tv_course_score_detail_topicName).text = courseDetail?.talkName.toString()
        headerView.findViewById<TextView>(R.id.tv_course_score_detail_tag).text = "${courseDetail?.talkNum}条动态"
        headerView.findViewById<TextView>(R.id.tv_course_score_detail_join).setOnClickListener {
            TopicDetailActivity.launch(mContext, courseDetail?.talkId.toString())
        }
        headerView.findViewById<TextView>(R.id.tv_course_score_detail_score).text = "${data?.averageScore}分"
        headerView.findViewById<AndRatingBar>(R.id.ratingbar_course_score_detail_score).apply {
            // Maps the 10-point average to five stars: 8.6 / 10 * 5 gives 4.3 stars. averageScore
            // must not be null here.
            rating = data?.averageScore!! / 10f * 5
            setIsIndicator(true)
        }
        headerView.findViewById<TextView>(R.id.tv_course_score_detail_commentNum).text = "${data?.commentNum}人次评价"

        // Each bar shows the share of ratings at that level as a whole percent: level1 = 3 of
        // commentNum = 12 gives 3 / 12 * 100 = 25. The divisor is at least 1, so with no ratings
        // every bar reads 0 instead of dividing by zero.
        headerView.findViewById<ProgressBar>(R.id.pb_course_score_detail_1).progress =
                ((data?.level1?.toFloat() ?: 0f) / (data?.commentNum?.toFloat() ?: 0f).coerceAtLeast(1f) * 100).toInt()
        headerView.findViewById<ProgressBar>(R.id.pb_course_score_detail_2).progress =
                ((data?.level2?.toFloat() ?: 0f) / (data?.commentNum?.toFloat() ?: 0f).coerceAtLeast(1f) * 100).toInt()
        headerView.findViewById<ProgressBar>(R.id.pb_course_score_detail_3).progress =
                ((data?.level3?.toFloat() ?: 0f) / (data?.commentNum?.toFloat() ?: 0f).coerceAtLeast(1f) * 100).toInt()
        headerView.findViewById<ProgressBar>(R.id.pb_course_score_detail_4).progress =
                ((data?.level4?.toFloat() ?: 0f) / (data?.commentNum?.toFloat() ?: 0f).coerceAtLeast(1f) * 100).toInt()
        headerView.findViewById<ProgressBar>(R.id.pb_course_score_detail_5).progress =
                ((data?.level5?.toFloat() ?: 0f) / (data?.commentNum?.toFloat() ?: 0f).coerceAtLeast(1f) * 100).toInt()

        // The texts repeat the bar percentages before truncation, passed to KTUtils.remain1Digits
        // with a percent sign appended, so 1 of 3 passes 33.333… rather than the bar's 33.
        headerView.findViewById<TextView>(R.id.tv_course_score_detail_scoreRate1).text = KTUtils.remain1Digits(((data?.level1?.toFloat() ?: 0f) / (data?.commentNum?.toFloat() ?: 0f).coerceAtLeast(1f) * 100)) + "%"
        headerView.findViewById<TextView>(R.id.tv_course_score_detail_scoreRate2).text = KTUtils.remain1Digits(((data?.level2?.toFloat() ?: 0f) / (data?.commentNum?.toFloat() ?: 0f).coerceAtLeast(1f) * 100)) + "%"
        headerView.findViewById<TextView>(R.id.tv_course_score_detail_scoreRate3).text = KTUtils.remain1Digits(((data?.level3?.toFloat() ?: 0f) / (data?.commentNum?.toFloat() ?: 0f).coerceAtLeast(1f) * 100)) + "%"
        headerView.findViewById<TextView>(R.id.tv_course_score_detail_scoreRate4).text = KTUtils.remain1Digits(((data?.level4?.toFloat() ?: 0f) / (data?.commentNum?.toFloat() ?: 0f).coerceAtLeast(1f) * 100)) + "%"
        headerView.findViewById<TextView>(R.id.tv_course_score_detail_scoreRate5).text = KTUtils.remain1Digits(((data?.level5?.toFloat() ?: 0f) / (data?.commentNum?.toFloat()
                ?: 0f).coerceAtLeast(1f) * 100)) + "%"
    }

    private fun initRv() {
        // Attaches commentAdapter to the comment list, adds the score header and the empty view,
        // and routes taps on child views of each comment row.
        findViewById<RecyclerView>(R.id.rv_course_comment).apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = commentAdapter
        }
        // Inflated without a parent and added as the adapter's header, which is why adapter rows
        // are offset from data indexes by headerLayoutCount.
        headerView = LayoutInflater.from(mContext)
                .inflate(R.layout.header_course_comment, null)
        commentAdapter.addHeaderView(headerView)
        commentAdapter.setEmptyView(EmptyView(mContext).apply {
            setText("还没人评论，喵~")
        })
        commentAdapter.setOnItemChildClickListener { adapter, view, position ->
            this.position = position
            val comment = commentAdapter.data[position]
            when (view.id) {
                R.id.tv_course_comment_praiseNum -> praiseComment(position, comment)
                R.id.tv_course_comment_replyNum -> {
                    // A comment that already has replies opens the reply thread; one with none
                    // opens a direct reply box.
                    if (comment.commentNum > 0) {
                        showCommenReplyDialog(comment)
                    } else {
                        showReplyDialog(comment)
                    }
                }
                R.id.iv_courseComment_report -> {
                    // Comment reports use type 2, while the course report in the top menu uses 3.
                    ReportActivity.launch(mContext, comment.commentId, 2)
                }
                R.id.ll_course_comment_root -> {
                    // Only the comment's own author gets the delete menu when tapping the row.
                    if (comment.userId == SPUtils.getUserId()) {
                        showDeleteDialog(comment)
                    }
                }
            }
        }
    }

    private fun showCommenReplyDialog(courseComment: CourseAndArticleComment) {
        CourseCommentReplyDialog(this.courseId, courseComment).show(mActivity, "comment_reply")
    }

    private fun showReplyDialog(entity: CourseAndArticleComment) {
        commentDialog = CommentDialog().apply {
            // The reply is sent through submitReply with the parent comment's id, content and
            // author.
            setOnSubmitListener { content, data -> submitReply(entity.commentId, content, entity.content, entity.userId) }
            setReplyUsername(entity.nickname)
        }.apply { show(mActivity, "article_comment") }
    }

    private fun showDeleteDialog(entity: CourseAndArticleComment) {
        ListDialogFragment().apply {
            updateList(arrayListOf("删除", "取消"))
            setTitle("选择操作")
            // The delete entry is matched against the same literal given to updateList.
            setOnItemClickListener { _, value ->
                if (value == "删除") {
                    deleteComment(entity)
                }
            }
        }.show(mActivity, "reply_report_dialog")
    }

    private fun deleteComment(entity: CourseAndArticleComment) {
        // Deletes a comment on the server; on success it removes the entity from the list and
        // posts DeleteCommentEvent, which this screen also receives and uses to lower
        // totalComment.
        showLoadingDialog()
        exerciseApi.deleteCourseCommentById(entity.commentId.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose((mActivity as BaseActivity<*>).bindToLife())
                .subscribe({
                    hideLoadingDialog()
                    if (it.isSuccess) {
                        commentAdapter.remove(entity)
                        DeleteCommentEvent().post()
                    } else {
                        ToastUtils.showToast(it.messages)
                    }
                }, {
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                })
    }

    private fun initLoadMoreHelper() {
        loadMoreHelper.run {
            // The request block must be set before firstLoad, which asks for the first page
            // through it.
            setRequestBlock { currentPage, pageSize ->
                loadCommentList(currentPage, pageSize)
            }
            firstLoad()
        }
    }

    private fun loadCommentList(currentPage: Int, pageSize: Int) {
        // Hands each page response to the helper; an error hands it null instead.
        exerciseApi.selectOnlineCourseComment(courseId, currentPage.toString(), pageSize.toString(), SPUtils.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({ loadMoreHelper.setData(it) }
                ) { loadMoreHelper.setData(null) }
    }

    private fun praiseComment(position: Int, entity: CourseAndArticleComment) {
        // Toggles the like of one comment; on success isFavor flips and favorNum moves one step,
        // so an unliked comment with 4 likes becomes liked with 5. The row is rebound at position
        // plus headerLayoutCount with payload 1.
        exerciseApi.favorComment(entity.commentId, SPUtils.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({
                    if (it.isSuccess) {
                        entity.isFavor = if (entity.isFavor == 1) 0 else 1
                        entity.favorNum = if (entity.isFavor == 1) entity.favorNum + 1 else entity.favorNum - 1
                        commentAdapter.notifyItemChanged(position + commentAdapter.headerLayoutCount, 1)
                    } else {
                        ToastUtils.showToast(it.messages)
                    }
                }, { ToastUtils.showToast(it.message) })
    }

    private fun submitReply(commentId: String?, content: String?, reContent: String, reUserId: String) {
        // Posts a reply to commentId (an empty string if null) together with the parent's content
        // and author. On success it closes the dialog, adds one to commentNum of the row at the
        // stored position, then calls addReplyEvent directly, which rebinds that row again and
        // raises totalComment.
        showLoadingDialog()
        exerciseApi.replyComment(commentId ?: "", content.toString(), courseId, reContent, reUserId, SPUtils.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose((mActivity as BaseActivity<*>).bindToLife())
                .subscribe({
                    hideLoadingDialog()
                    if (it.isSuccess) {
                        commentDialog?.dismiss()
                        ToastUtils.showToast("评论成功")
                        // position must still point at the comment that was replied to.
                        commentAdapter.getItem(position).apply { commentNum += 1 }
                        commentAdapter.notifyItemChanged(position + commentAdapter.headerLayoutCount)
                        addReplyEvent(AddReplyEvent())
                    } else {
                        ToastUtils.showToast(it.messages)
                    }
                }, {
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                })
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun addPraiseEvent(event: AddPraiseSingleCourseEvent) {
        // Applies a like made elsewhere to the comment at the stored position: isFavor flips
        // between 0 and 1 and favorNum moves one step in the same direction.
        commentAdapter.getItem(position).apply {
            isFavor = Math.abs(isFavor - 1)
            favorNum = if (isFavor == 1) favorNum + 1 else favorNum - 1
            commentAdapter.notifyItemChanged(position + commentAdapter.headerLayoutCount, 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun addCommentEvent(event: AddSingleCourseCommentEvent) {
        // A new top-level comment: scrolls to the comment heading, puts the comment first in the
        // list and redraws with totalComment one higher.
        findViewById<ConsecutiveScrollerLayout>(R.id.csl_online_course_detail_containner).scrollToChild(findViewById<TextView>(R.id.tv_singleCourseDetail_comment))
        commentAdapter.addData(0, event.comment)

        courseDetail?.apply {
            totalComment += 1
            data2View(courseDetail, false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun deleteCommentEvent(event: DeleteCommentEvent) {
        // Lowers totalComment by one and redraws; this also receives the event posted by
        // deleteComment.
        courseDetail?.apply {
            totalComment -= 1
            data2View(courseDetail, false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun addReplyEvent(event: AddReplyEvent) {
        // Rebinds the stored row and raises the total by one; submitReply calls this directly
        // besides EventBus delivering it.
        commentAdapter.notifyItemChanged(position + commentAdapter.headerLayoutCount)
        courseDetail?.apply {
            totalComment += 1
            data2View(courseDetail, false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun deleteReplyEvent(event: DeleteReplyEvent) {
        // Counterpart of addReplyEvent for a deleted reply: rebinds the stored row and lowers the
        // total by one.
        commentAdapter.notifyItemChanged(position + commentAdapter.headerLayoutCount)
        courseDetail?.apply {
            totalComment -= 1
            data2View(courseDetail, false)
        }
    }
    override fun onResume() {
        // Refetches the detail each time the screen comes back to the front; the automatic start
        // and the browsing record stay limited to their first run.
        super.onResume()
        initData()
    }
    override fun onPause() {
        super.onPause()
        // While isSaveData is on, reports the seconds since startTime for advId and restarts the
        // clock. onStop turns it off, so nothing more is reported once the screen has been
        // stopped.
        if (isSaveData){
            var list = mutableListOf<SaveAdvData>()
            list.apply {
                // Elapsed seconds are truncated: a start at 10 000 ms and a pause at 75 500 ms
                // report 65.
                add(SaveAdvData(SPUtils.getUserId(),
                    advId.toString(),
                    0,
                    ((System.currentTimeMillis() - startTime) / 1000).toInt(),
                    0))
            }
            var info = SaveAdvInfo(list)
            // Reset before the request so the next report covers only the time after this pause.
            startTime = System.currentTimeMillis()
            RetrofitService.getAPIService(ICommonApi::class.java)
                .saveAppDataForAdv(info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({ response ->
                    if (!response.isSuccess ) ToastUtils.showToast(response.messages)
                },{ e -> ToastUtils.showToast(e.message)})
        }

    }
    override fun onStop() {
        super.onStop()
        isSaveData = false
    }
}
