/*
 * Shows the screen after a training session, where the user reports the finished session and rates
 * it, then sends a review to one of several endpoints chosen by planType. Callers open it through
 * one of three companion launchers, and each puts a different set of extras. initViews reads those
 * extras, wires the header, rating bars and comment box, and hides sections per planType. It also
 * fetches the three difficulty labels and, unless opened from exercise history, reports the
 * finished session. The send button runs submitComment, which validates the input and routes to
 * one of four comment methods; each swaps the commenting panel for the finished panel on success
 * and posts a matching event.
 */
package com.ixnoro.module

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixnoro.R
import com.ixnoro.adapter.OtherOnlineFitnessCourseAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.ICommonApi
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.api.server.IExerciseApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.CourseAndArticleComment
import com.ixnoro.entity.CoursePackageComment
import com.ixnoro.entity.DictValueEntity
import com.ixnoro.entity.Video
import com.ixnoro.event.AddCoursePackageCommentEvent
import com.ixnoro.event.AddShopCourseCommentEvent
import com.ixnoro.event.AddSingleCourseCommentEvent
import com.ixnoro.event.FinishTrainingEvent
import com.ixnoro.event.FitnessCommentEvent
import com.ixnoro.ext.setGone
import com.ixnoro.ext.setImageData
import com.ixnoro.ext.setVisible
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.DateFormatUtils
import com.ixnoro.utils.FastClickUtils
import com.ixnoro.utils.KTUtils
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.TempData
import com.ixnoro.utils.ToastUtils
import com.ixnoro.widget.itemdecoration.CommonItemDecoration
import com.ixnoro.widget.ratingbar.AndRatingBar

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Uses no presenter logic: every request goes straight to a Retrofit service interface through
 * RxJava, composed with bindToLife from BaseActivity and observed on the main thread so handlers
 * can touch views.
 */
class TrainingCompleteActivity : BaseActivity<IBasePresenter>() {

    private var courseId: String? = null
    private var planId: String? = null
    /**
     * Set from the extra, and for planType 5009 replaced by the trainId returned from
     * trainPlanRecord in finishTraining.
     */
    private var trainId: String? = null
    /**
     * Only launchForFinishedCourse puts teacher_id, so it is null for the other two entry points.
     */
    private var teacherId: String? = null
    /**
     * Session length compared against 60 in submitComment. It is 0 when the launcher puts no
     * duration extra, as launchForFinishedCourse and launchFitness do.
     */
    private var duration: Int? = 0
    /**
     * Panel shown once a comment has been accepted; each successful comment request hides
     * llCommenting and shows this one.
     */
    private var llFinishComment: ViewGroup? = null
    private var ivSend: ImageView? = null
    private var cbAnonymous: CheckBox? = null
    private var cbSync: CheckBox? = null
    /**
     * Parcelable video passed by launch. It supplies calorie, record count, name, video time and
     * id for planType 5009.
     */
    private var clickVideo: Video? = null
    /**
     * Read-only bar that mirrors the total rating; the total bar's listener writes into it.
     */
    private var ratingBarMyScore: AndRatingBar? = null
    private var tvMyScore: TextView? = null
    private var tvSuitable: TextView? = null
    private var tvHard: TextView? = null
    private var tvDifficult: TextView? = null
    /**
     * The selected state of these three views is the only record of the chosen difficulty;
     * submitComment reads it back.
     */
    private var ivSuitable: View? = null
    private var ivHard: View? = null
    private var ivDifficult: View? = null
    private var ratingBarTotal: AndRatingBar? = null
    private var ratingBarContent: AndRatingBar? = null
    private var ratingBarTeacher: AndRatingBar? = null
    private var etComment: EditText? = null
    /**
     * Holds the first three dictionary entries in order. Index 0, 1 and 2 match the suitable, hard
     * and difficult icons. It stays null if loading fails or returns fewer than three.
     */
    private var difficultyList: List<DictValueEntity>? = null
    private var courseName: String? = null
    private var orderId: String? = null
    /**
     * True only when opened through launchForFinishedCourse.
     */
    private var isFromExerciseHistory: Boolean = false
    private var llCommenting: ViewGroup? = null

    /**
     * Created on first use and shared by initRecommendCourse, which attaches it, and
     * loadSimilarCourseList, which fills it.
     */
    private val onlineFitnessCourseAdapter: OtherOnlineFitnessCourseAdapter by lazy {
        OtherOnlineFitnessCourseAdapter()
    }

    /**
     * Both services are built lazily on first use; the comment methods for shop and fitness
     * courses create their ICourseApi per call instead.
     */
    private val exerciseApi: IExerciseApi by lazy {
        RetrofitService.getAPIService(IExerciseApi::class.java)
    }

    private val commonApi: ICommonApi by lazy {
        RetrofitService.getAPIService(ICommonApi::class.java)
    }

    companion object {
        /**
         * 跳转到打卡
         */
        fun launch (
            context: Context,
            planType:Int,
            courseId: String?,
            planId: String?,
            trainId: String?,
            duration: Int,
            clickVideo: Video?
        ) {
            // Puts duration and the video but no teacher, order or history extras, so teacherId
            // and orderId stay null and isFromExerciseHistory stays false.
            val intent = Intent(context, TrainingCompleteActivity::class.java)
            intent.putExtra("plan_type", planType)
            intent.putExtra("plan_id", planId)
            intent.putExtra("course_id", courseId)
            intent.putExtra("train_id", trainId)
            intent.putExtra("video", clickVideo)
            intent.putExtra("duration", duration)
            context.startActivity(intent)
        }

        /**
         * 用户点击练习记录中已完成的课程进入的界面
         * @param planType 计划类型
         * @param courseId 课程id
         * @param planId 计划id
         * @param trainId 用户上课的记录id
         */
        fun launchForFinishedCourse(context: Context,planType:Int, courseId: String?, planId: String?, trainId: String?,videoId: String?,teacherId: String?){
            // Puts no duration or video. commentCoursePackage and getCoursePackageComment fall
            // back to video_id because clickVideo is null on this path.
            val intent = Intent(context,TrainingCompleteActivity::class.java)
            intent.putExtra("plan_type", planType)
            intent.putExtra("plan_id", planId)
            intent.putExtra("course_id", courseId)
            intent.putExtra("train_id", trainId)
            intent.putExtra("video_id", videoId)
            intent.putExtra("teacher_id",teacherId)
            intent.putExtra("is_from_exercise_history", true)
            context.startActivity(intent)
        }

        /**
         * 跳转到健身课程打卡
         */
        fun launchFitness (
                context: Context,
                courseId: String?,
                orderId: String?,
                planType:Int?,
                courseName:String?
        ) {
            // Stores the order under order_code and the title under courseName; initViews reads
            // both back, and courseName is the header title for planType 9001 and 9002.
            val intent = Intent(context,TrainingCompleteActivity::class.java)
            intent.putExtra("course_id", courseId)
            intent.putExtra("plan_type",planType)
            intent.putExtra("order_code",orderId)
            intent.putExtra("courseName",courseName)
            context.startActivity(intent)
        }

    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_training_complete
    }

    /**
     * Nothing to inject; the API services come lazily from RetrofitService.
     */
    override fun initInjector() {

    }

    //默认课程
    private var planType = 5008
    /**
     * Extras must be read first because every later step branches on planType and
     * isFromExerciseHistory.
     */
    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        // Falls back to 5008 when the extra is missing, the same value as the field's initializer.
        planType = intent.getIntExtra("plan_type", 5008)
        courseId = intent.getStringExtra("course_id")
        orderId = intent.getStringExtra("order_code")
        planId = intent.getStringExtra("plan_id")
        trainId = intent.getStringExtra("train_id")
        teacherId = intent.getStringExtra("teacher_id")
        duration = intent.getIntExtra("duration", 0)
        clickVideo = intent.getParcelableExtra("video")
        isFromExerciseHistory = intent.getBooleanExtra("is_from_exercise_history", false)
        courseName = intent.getStringExtra("courseName")
        initListener()
        // Similar-course recommendations, page 1 with 3 items, appear only for a live 5008
        // session, not for history records.
        if (planType == 5008 && !isFromExerciseHistory) {
            initRecommendCourse()
            loadSimilarCourseList(1, 3)
        }
        // initHeader has to run before the branch below because it assigns cbSync. If it ran
        // later, the safe-call writes to cbSync?.isChecked would be skipped on null.
        initHeader()
        // For 4005 or history records, the user info, duration and anonymity rows are hidden and
        // sync is turned off, so submitComment sends "0" for sync.
        if (planType == 4005 ||isFromExerciseHistory) {
            findViewById<LinearLayout>(R.id.ll_trainingComplete_userInfo).setGone()
            findViewById<LinearLayout>(R.id.ll_trainingComplete_duration).setGone()
            findViewById<LinearLayout>(R.id.ll_trainingComplete_anonymityAndSync).setGone()
            cbSync?.isChecked = false
        }else if (planType == 9001||planType == 9002) {
            findViewById<TextView>(R.id.tv_training_complete_signNum).setGone()
            findViewById<LinearLayout>(R.id.ll_trainingComplete_duration).setGone()
            findViewById<TextView>(R.id.tv_training_complete_difficulty).setGone()
            findViewById<LinearLayout>(R.id.ll_value).setGone()
            findViewById<LinearLayout>(R.id.ll_coach).setGone()
            findViewById<LinearLayout>(R.id.ll_trainingComplete_anonymityAndSync).setGone()
            findViewById<TextView>(R.id.tv_training_complete_rvTitle).setGone()
            findViewById<RecyclerView>(R.id.rv_train_complete_recommend_course).setGone()
        }else{
            findViewById<LinearLayout>(R.id.ll_trainingComplete_userInfo).setVisible()
            findViewById<LinearLayout>(R.id.ll_trainingComplete_duration).setVisible()
            findViewById<LinearLayout>(R.id.ll_trainingComplete_anonymityAndSync).setVisible()
            cbSync?.isChecked = true
        }
        loadDifficulty()
        // A history record is not reported again, so only freshly finished sessions call
        // finishTraining.
        if (!isFromExerciseHistory){
            finishTraining()
        }
    }

    private fun initListener() {
        // Closes the screen without submitting anything.
        findViewById<TextView>(R.id.tv_training_complete_finish).setOnClickListener {
            finish()
        }
    }

    private fun loadDifficulty() {
        // Fetches the difficulty dictionary by its key; failures are ignored and leave the labels
        // unset.
        commonApi.dictValue("100010")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                if (it.isSuccess) {
                    // With fewer than three entries only a toast is shown and difficultyList stays
                    // null. Any later submission of 5008 or 5009 then fails the difficulty check.
                    if (null != it.data && it.data.isNotEmpty() && it.data.size >= 3) {
                        difficultyList = it.data.toList()
                        tvSuitable?.text = difficultyList?.get(0)?.dict_value
                        tvHard?.text = difficultyList?.get(1)?.dict_value
                        tvDifficult?.text = difficultyList?.get(2)?.dict_value
                    } else {
                        ToastUtils.showToast("the number of difficulty must not be less than three")
                    }
                }
            }, {

            })
    }

    private fun loadSimilarCourseList(currentPage: Int, pageSize: Int) {
        // A null courseId is sent as an empty string; page and size travel as strings.
        exerciseApi.similarCourse(courseId ?: "", currentPage.toString(), pageSize.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                if (it.isSuccess) {
                    // Replaces the adapter's whole list with the returned page.
                    onlineFitnessCourseAdapter.setList(it.data)
                }
            }, {

            })
    }

    private fun finishTraining() {
        // For 5008 the calorie comes from the course detail held by TempData, not from the intent.
        // A missing detail sends the text "null".
        if (planType == 5008) {
            exerciseApi.trainRecordFinish(
                    TempData.getCourseDetail()?.calorie.toString(),
                    trainId ?: "",
                    duration.toString()
            )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLife())
                    .subscribe({
                        if (it.isSuccess) {
                            FinishTrainingEvent().post()
                        }
                    }, {

                    })
        } else if(planType == 5009){
            // For 5009, planId must be non-null here: the !! throws otherwise. Calorie and video
            // id come from clickVideo.
            exerciseApi.trainPlanRecord(
                    clickVideo?.calorie.toString(),
                    planId!!,
                    duration.toString(),
                    SPUtils.getUserId(),
                    clickVideo?.id.toString()
            )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLife())
                    .subscribe({
                        if (it.isSuccess) {
                            // Keeps the server's record id so that commentCoursePackage later
                            // sends it as trainId.
                            trainId = it.data.trainId
                            FinishTrainingEvent().post()
                        }
                    }, {
                        it.printStackTrace()
                    })
        }
    }

    private fun initRecommendCourse() {
        findViewById<TextView>(R.id.tv_training_complete_rvTitle).setVisible()
        // Shows the recommendation list and wires it to the shared adapter.
        findViewById<RecyclerView>(R.id.rv_train_complete_recommend_course).run {
            setVisible()
            layoutManager = LinearLayoutManager(mContext)
            addItemDecoration(CommonItemDecoration.createVertical())
            adapter = onlineFitnessCourseAdapter
            // Opens the detail page for the tapped item's courseId.
            onlineFitnessCourseAdapter.setOnItemClickListener { adapter, view, position ->
                OnlineFitnessCourseDetailActivity.launch(
                    mContext,
                    onlineFitnessCourseAdapter.data[position].courseId.toString()
                )
            }
        }
    }

    private fun initHeader() {
        // Tapping the avatar opens the current user's own user center, using the stored user id.
        findViewById<CircleImageView>(R.id.civ_training_complete_avatar).setOnClickListener {
            UserCenterActivity.launch(
                mContext,
                SPUtils.getUserId()
            )
        }
        findViewById<CircleImageView>(R.id.civ_training_complete_avatar).setImageData(
            SPUtils.getAvatar()
        )
        findViewById<TextView>(R.id.tv_training_complete_nickname)?.text =
            SPUtils.getNickName()
        findViewById<TextView>(R.id.tv_training_complete_signNum)?.run {
            // Shows the count including this session: a recordCount of 4 gives 5. Types other than
            // 5008 and 5009 get an empty text.
            text = when (planType) {
                5008 -> {
                    "第${(TempData.getCourseDetail()?.recordCount ?: 0) + 1}次打卡"
                }

                5009 -> {
                    "第${(clickVideo?.recordCount ?: 0) + 1}次打卡"
                }

                else -> ""
            }
        }
        findViewById<TextView>(R.id.tv_training_complete_courseName)?.run {
            // The title comes from TempData for 5008, the video for 5009 and the launch extra for
            // 9001 and 9002.
            text = when (planType) {
                5008 -> {
                    TempData.getCourseDetail()?.productName
                }

                5009 -> {
                    clickVideo?.videoName
                }

                9001,9002 -> {
                    courseName
                }

                else -> ""
            }
        }
        findViewById<TextView>(R.id.tv_training_complete_difficulty)?.run {
            // 5009 reads difficulty and audience from TempData's course package detail, not from
            // clickVideo.
            text = when (planType) {
                5008 -> {
                    "难度：${TempData.getCourseDetail()?.difficulty}" +
                            "  适合人群：${TempData.getCourseDetail()?.suitUser}"
                }

                5009 -> {
                    "难度：${TempData.getCoursePackageDetail()?.difficulty}" +
                            "  适合人群：${TempData.getCoursePackageDetail()?.suitUser}"
                }

                else -> ""
            }
        }
        findViewById<TextView>(R.id.tv_training_complete_duration)?.run {
            // duration is never null after initViews, so the text is always formatted; entry
            // points without a duration show the formatting of 0.
            text = "总用时：${duration?.let { KTUtils.formatDuration2HHMMss(it) }}"
        }
        findViewById<TextView>(R.id.tv_training_complete_calorie)?.run {
            text = when (planType) {
                5008 -> {
                    "预计消耗：${TempData.getCourseDetail()?.calorie}" + "千卡"
                }

                5009 -> {
                    "预计消耗：${clickVideo?.calorie}千卡"
                }

                else -> ""
            }
        }
        llFinishComment = findViewById(R.id.ll_training_complete_finishComment)
        llCommenting = findViewById(R.id.ll_training_complete_commenting)
        ratingBarMyScore = findViewById(R.id.ratingbar_training_complete_myScore)
        // Indicator mode makes this bar display-only, so only the total bar drives it.
        ratingBarMyScore?.setIsIndicator(true)
        tvMyScore = findViewById(R.id.tv_training_complete_myScore)
        tvSuitable = findViewById(R.id.tv_training_complete_suitable)
        tvHard = findViewById(R.id.tv_training_complete_hard)
        tvDifficult = findViewById(R.id.tv_training_complete_difficult)
        ivSuitable = findViewById(R.id.iv_training_complete_suitable)
        ivHard = findViewById(R.id.iv_training_complete_hard)
        ivDifficult = findViewById(R.id.iv_training_complete_difficult)
        // The three icons act as one single choice: each click selects itself and clears the other
        // two. None is selected at start.
        ivSuitable?.setOnClickListener {
            ivSuitable?.isSelected = true
            ivHard?.isSelected = false
            ivDifficult?.isSelected = false
        }
        ivHard?.setOnClickListener {
            ivSuitable?.isSelected = false
            ivHard?.isSelected = true
            ivDifficult?.isSelected = false
        }
        ivDifficult?.setOnClickListener {
            ivSuitable?.isSelected = false
            ivHard?.isSelected = false
            ivDifficult?.isSelected = true
        }
        ratingBarTotal = findViewById(R.id.ratingbar_training_complete_totalScore)
        ratingBarContent = findViewById(R.id.ratingbar_training_complete_contentScore)
        ratingBarTeacher = findViewById(R.id.ratingbar_training_complete_teacherScore)
        val tvTotal = findViewById<TextView>(R.id.tv_training_complete_totalScore)
        val tvPronunciation = findViewById<TextView>(R.id.tv_training_complete_contentScore)
        val tvShape = findViewById<TextView>(R.id.tv_training_complete_teacherScore)
        // Scores are the star rating doubled: 4.5 stars gives 9, labelled with
        // KTUtils.getScoreLevel(9). A rating of 0 clears both texts. The my-score bar and text
        // follow every change.
        ratingBarTotal?.setOnRatingChangeListener { _, rating ->
            ratingBarMyScore?.rating = rating
            if (rating == 0f) {
                tvTotal?.text = ""
                tvMyScore?.text = ""
            } else {
                (rating * 2).toInt().let {
                    tvTotal?.text = "${it}分 ${KTUtils.getScoreLevel(it)}"
                }
                (rating * 2).toInt().let {
                    tvMyScore?.text = "${it}分 ${KTUtils.getScoreLevel(it)}"
                }
            }
        }
        // Same doubling as the total bar: 3 stars shows 6 with its level text.
        ratingBarContent?.setOnRatingChangeListener { _, rating ->
            if (rating == 0f) {
                tvPronunciation?.text = ""
            } else {
                (rating * 2).toInt().let {
                    tvPronunciation?.text = "${it}分 ${KTUtils.getScoreLevel(it)}"
                }
            }
        }
        ratingBarTeacher?.setOnRatingChangeListener { _, rating ->
            if (rating == 0f) {
                tvShape?.text = ""
            } else {
                // Ratings of one star or less use a fixed label instead of getScoreLevel: 0.5
                // stars shows "1分" with that label.
                if (rating <= 1f) {
                    tvShape?.text = "${(rating * 2).toInt()}分 开除"
                } else {
                    (rating * 2).toInt().let {
                        tvShape?.text = "${it}分 ${KTUtils.getScoreLevel(it)}"
                    }
                }
            }
        }
        ivSend = findViewById<ImageView>(R.id.iv_training_complete_send)
        // FastClickUtils filters rapid repeat taps; the trimmed text goes to submitComment, which
        // validates it again.
        ivSend?.setOnClickListener {
            if (!FastClickUtils.isFastClicked()) {
                val content = etComment?.text?.toString()?.trim()
                submitComment(content.toString())
            }
        }
        // Send stays disabled until the comment box holds non-blank text.
        ivSend?.isEnabled = false
        etComment = findViewById(R.id.et_training_complete_comment)
        etComment?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // isBlank also covers empty text, so whitespace-only input such as "   " keeps the
                // button disabled.
                ivSend?.isEnabled = !s.isNullOrEmpty() && !s.isBlank()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // Assigned last in initHeader; initViews relies on cbSync existing when it sets the
        // default.
        cbAnonymous = findViewById(R.id.cb_training_complete_anonymity)
        cbSync = findViewById(R.id.cb_training_complete_syncDynamic)
    }

    private fun submitComment(content: String) {
        // Stays empty for plan types other than 5008 and 5009, which send no difficulty.
        var difficultyId = ""
        if (planType == 5008 || planType == 5009) {
            // The video length comes from TempData's course detail for 5008 and from clickVideo
            // for 5009. A missing value counts as 0, which skips the duration check.
            val videoTime = if (planType == 5008) {
                TempData.getCourseDetail()?.videoTime?.toInt() ?: 0
            } else {
                if (planType == 5009) {
                    clickVideo?.videoTime
                } else {
                    null
                } ?: 0
            }
            // Blocks a review when less than a minute was trained on a video of a minute or
            // longer. Records opened from exercise history carry no duration and are not checked.
            if (!isFromExerciseHistory && duration ?: 0 < 60 && videoTime >= 60) {
                ToastUtils.showToast("训练时间不足，无法评价")
                return
            }
            // The selected icon picks the option id at the same index of difficultyList.
            if (ivSuitable?.isSelected == true) {
                difficultyId = difficultyList?.get(0)?.optionId.toString()
            } else if (ivHard?.isSelected == true) {
                difficultyId = difficultyList?.get(1)?.optionId.toString()
            } else if (ivDifficult?.isSelected == true) {
                difficultyId = difficultyList?.get(2)?.optionId.toString()
            }
            // With no icon selected, difficultyId stays "". If difficultyList is null,
            // optionId.toString() yields "null". Both block submission.
            if (difficultyId.isNullOrEmpty() || difficultyId == "null") {
                ToastUtils.showToast("请选择训练后的难度感受")
                return
            }
        }
        // Each score is the rating doubled and truncated: 3.5 stars becomes 7. A missing bar gives
        // null, which skips that score's zero check.
        val total = ratingBarTotal?.rating?.times(2)?.toInt()
        val content0 = ratingBarContent?.rating?.times(2)?.toInt()
        val teacher = ratingBarTeacher?.rating?.times(2)?.toInt()
        // 9001 and 9002 have no content or coach score, so only the total is required for them.
        if(planType != 9001 && planType != 9002){
            if (content0 != null && content0 == 0) {
                ToastUtils.showToast("请给内容评分")
                return
            }
            if (teacher != null && teacher == 0) {
                ToastUtils.showToast("请给教练评分")
                return
            }
        }
        // The total score is required for every plan type.
        if (total != null && total == 0) {
            ToastUtils.showToast("请给总体评分")
            return
        }

        // Repeats the blank check because the send button's enabled state is the only earlier
        // guard.
        if (content.isNullOrEmpty() || content.isBlank()) {
            ToastUtils.showToast("请先说点啥吧")
            return
        }
        // Flags travel as "1" or "0"; cbSync was preset by initViews per plan type.
        val anonymous = if (cbAnonymous?.isChecked == true) "1" else "0"
        val sync = if (cbSync?.isChecked == true) "1" else "0"
        // Plan types not listed below pass validation but send no request.
        when (planType) {
            5008 -> {
                // trainId is passed as an empty string when none is known.
                commentCourse(
                        content,
                        content0.toString(),
                        difficultyId,
                        anonymous,
                        sync,
                        teacher.toString(),
                        total.toString(),
                    trainId ?: ""
                )
            }

            5009 -> {
                // Uses the field values of planId and trainId inside commentCoursePackage.
                commentCoursePackage(
                        content,
                        content0.toString(),
                        difficultyId,
                        anonymous,
                        sync,
                        teacher.toString(),
                        total.toString()
                )
            }

            // 4005：体验课程
            4005,4008 -> {
                // 体验课程评价教练
                commentShopCourse(
                        content,
                        content0.toString(),
                        teacher.toString(),
                        total.toString()
                )
            }
            //健身课程评价
            9001,9002 ->{
                // Fitness reviews carry only the text and the total score.
                fitnessComment(
                    content,
                    total.toString()
                )
            }
        }
    }

    // 健身课程评价
    private fun fitnessComment(
            content: String,
            totalScore: String
    ) {
        // Uses courseId and orderId from launchFitness, plus the user's id, nickname and avatar
        // from SPUtils.
        showLoadingDialog()
        RetrofitService.getAPIService(ICourseApi::class.java)
                .fitnessComment(
                        content,
                        courseId,
                        orderId,
                        totalScore,
                        SPUtils.getUserId(),
                        SPUtils.getNickName(),
                        SPUtils.getAvatar()
                )
            .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({
                    // The loading dialog is hidden before either branch, so it closes on both
                    // success and server-side failure.
                    hideLoadingDialog()
                    if (it.isSuccess) {
                        llCommenting?.visibility = View.GONE
                        llFinishComment?.visibility = View.VISIBLE
                        ToastUtils.showToast("评价成功")
                        FitnessCommentEvent().post()
                    } else {
                        // Shows the server's messages field when the response is not a success.
                        ToastUtils.showToast(it.messages)
                    }
                }, {
                    // Network or parsing errors show the throwable's message.
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                })
    }

    //评价体验课程和教练
    private fun commentShopCourse(
            content: String,
            contentScore: String,
            teacherScore: String,
            totalScore: String
    ) {
        showLoadingDialog()
        // trainId and teacherId are only put by launchForFinishedCourse, so other entries send
        // null for them.
        RetrofitService.getAPIService(ICourseApi::class.java)
                .shopClassComment(
                        content,
                        contentScore,
                        trainId,
                        teacherId,
                        teacherScore,
                        totalScore,
                        SPUtils.getUserId()
                )
            .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({
                    hideLoadingDialog()
                    // On success, swaps the panels and posts an event that carries no data.
                    if (it.isSuccess) {
                        llCommenting?.visibility = View.GONE
                        llFinishComment?.visibility = View.VISIBLE
                        ToastUtils.showToast("评价成功")
                        AddShopCourseCommentEvent().post()
                    } else {
                        ToastUtils.showToast(it.messages)
                    }
                }, {
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                })
    }

    private fun commentCoursePackage(
            content: String,
            contentScore: String,
            difficulty: String,
            isAnonymous: String,
            isPost: String,
            teacherScore: String,
            totalScore: String
    ) {
        showLoadingDialog()
        // planId must be non-null here: the !! throws otherwise. The video id falls back to the
        // video_id extra, and trainId.toString() sends "null" if no id was ever set.
        exerciseApi.userCommentPlan(
                content,
                contentScore,
                planId!!,
                difficulty,
                isAnonymous,
                isPost,
                teacherScore,
                totalScore,
                SPUtils.getUserId(),
                clickVideo?.id?.toString() ?: intent.getStringExtra("video_id").toString(),
                trainId.toString()
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({
                    hideLoadingDialog()
                    if (it.isSuccess) {
                        llCommenting?.visibility = View.GONE
                        llFinishComment?.visibility = View.VISIBLE
                        ToastUtils.showToast("评价成功")
                        // Builds a comment from the returned id and local user data so the event
                        // carries the new comment.
                        val myCountryComment = getCoursePackageComment(
                                content,
                                it.data,
                                totalScore
                        )
                        AddCoursePackageCommentEvent(myCountryComment).post()
                    } else {
                        ToastUtils.showToast(it.messages)
                    }
                }, {
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                })
    }

    private fun commentCourse(
            content: String,
            contentScore: String,
            difficulty: String,
            isAnonymous: String,
            isPost: String,
            teacherScore: String,
            totalScore: String,
            trainId: String
    ) {
        showLoadingDialog()
        // courseId must be non-null here: the !! throws otherwise.
        exerciseApi.userComment(
                content,
                contentScore,
                courseId!!,
                difficulty,
                isAnonymous,
                isPost,
                teacherScore,
                totalScore,
                trainId,
                SPUtils.getUserId()
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({
                    hideLoadingDialog()
                    if (it.isSuccess) {
                        llCommenting?.visibility = View.GONE
                        llFinishComment?.visibility = View.VISIBLE
                        ToastUtils.showToast("评价成功")
                        // Packs the returned comment id into a comment object that travels with
                        // the event.
                        val courseAndArticleComment = getSingleCourseComment(
                                content,
                                it.data,
                                totalScore
                        )
                        AddSingleCourseCommentEvent(courseAndArticleComment).post()
                    } else {
                        ToastUtils.showToast(it.messages)
                    }
                }, {
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                })
    }

    private fun getSingleCourseComment(
            content: String,
            commentId: String,
            totalScore: String
    ): CourseAndArticleComment {
        // Fills the comment from stored user data, the current time formatted "yyyy-MM-dd HH:mm",
        // and a VIP flag of 1 or 0. totalScore must be a decimal string such as "8", because
        // Integer.parseInt throws NumberFormatException otherwise.
        return CourseAndArticleComment(
                "",
                SPUtils.getAvatar(),
                commentId,
                0,
                DateFormatUtils.long2Str(
                        System.currentTimeMillis(),
                        "yyyy-MM-dd HH:mm"
                ),
                content,
                "",
                0,
                0,
                SPUtils.getNickName(),
                SPUtils.getRole(),
                Integer.parseInt(totalScore),
                SPUtils.getUserId(),
                if (SPUtils.isOnlineVip()) 1 else 0,
        "",
        "",
        "",
        "",
        ""
        )
    }

    private fun getCoursePackageComment(
            content: String,
            commentId: String,
            totalScore: String
    ): CoursePackageComment {
        // Like the single-course version, but it also carries planId, the video id with the same
        // video_id fallback, the video name, and teacherId. Null values among these turn into the
        // text "null".
        return CoursePackageComment(
                SPUtils.getAvatar(),
                commentId,
                0,
                DateFormatUtils.long2Str(
                        System.currentTimeMillis(),
                        "yyyy-MM-dd HH:mm"
                ),
                content,
                "",
                0,
                0,
                SPUtils.getNickName(),
                planId.toString(),
                SPUtils.getRole(),
                Integer.parseInt(totalScore),
                SPUtils.getUserId(),
                clickVideo?.id?.toString() ?: intent.getStringExtra("video_id").toString(),
                clickVideo?.videoName.toString(),
                if (SPUtils.isOnlineVip()) 1 else 0,
                teacherId.toString(),
                "",
                ""
        )
    }

    /**
     * Does nothing; all loading for this screen starts in initViews.
     */
    override fun updateViews(isRefresh: Boolean) {

    }
}
