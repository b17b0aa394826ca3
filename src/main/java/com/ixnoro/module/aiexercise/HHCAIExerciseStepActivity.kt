/*
 * Runs a paged fitness questionnaire, collects its answers into one parameter model and sends them
 * to the server to generate an AI exercise plan. On start it first asks the server for the user's
 * plan usage counts. Only when both the total and the daily use are under their limits does it
 * load the user profile, and only after that profile arrives is the pager built, so the pages
 * exist only after two successful requests. Each page reports answers and back actions through two
 * callbacks keyed by page index. Those callbacks write into surveyData, move the pager and update
 * a progress bar and a sliding icon. The last answer fires the generate request, whose success
 * opens the result screen with the returned task id and closes this one.
 */
package com.ixnoro.module.aiexercise

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Looper
import android.util.ArrayMap
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.viewpager2.widget.ViewPager2
import com.ixnoro.R
import com.ixnoro.adapter.HHCSurveyPagerAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.HHCAIPlanFitnessParamModel
import com.ixnoro.api.model.HHCAIPlanGenerateModel
import com.ixnoro.api.model.HHCAIPlanUseCountModel
import com.ixnoro.api.model.HHCAIStepModel
import com.ixnoro.api.model.mine.UserInfoData
import com.ixnoro.api.server.IExerciseApi
import com.ixnoro.api.server.IMineApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.CalendarUtil
import com.ixnoro.utils.GsonUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.ToastUtils
import com.ixnoro.widget.dialogfragment.DialogData
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.math.roundToInt
import okhttp3.MediaType
import okhttp3.RequestBody

class HHCAIExerciseStepActivity : BaseActivity<IBasePresenter>() {
    /**
     * adapter and viewPager are lateinit and are assigned only in setupViewPager, so goToNextPage,
     * goToPreviousPage and the callbacks must not run before the user info request has succeeded.
     */
    lateinit var adapter: HHCSurveyPagerAdapter
    lateinit var viewPager: ViewPager2
    /**
     * Holds the questionnaire answers; it is filled page by page by the answer callback and read
     * field by field in requestGeneratePlanData.
     */
    val surveyData = HHCAIPlanFitnessParamModel()
    val exerciseApi by lazy { RetrofitService.getAPIService(IExerciseApi::class.java) }
    private  val userApi by lazy { RetrofitService.getAPIService(IMineApi::class.java) }
    /**
     * Set from the profile response just before setupViewPager, so the adapter is built with the
     * loaded profile on the normal path.
     */
    private var userInfoModel: UserInfoData? = null

    override fun attachLayoutRes(): Int {
        return R.layout.hhc_activity_aiexercise_step_view
    }

    override fun initInjector() {

    }

    /**
     * The listener is attached at once, the usage check starts the request chain that later builds
     * the pager, and the swing animation starts right away without waiting for the requests.
     */
    override fun initViews() {
        initListener()
        requestUseCountData()
        startSwingAnimation()
    }

    /**
     * The first callback receives the page index and its answer when a page is completed; the
     * second receives the page index when that page's back action fires. Indexes are adapter
     * positions, not the numbered steps shown to the user.
     */
    private fun setupViewPager() {
        viewPager = findViewById(R.id.viewPager_ai_exercise)
        adapter = HHCSurveyPagerAdapter(
            supportFragmentManager,
            lifecycle,
            { pageIndex, answer ->
                when (pageIndex) {
                    //第一页
                    0 -> {
                        surveyData.sex = answer.toString()
                        goToNextPage()
                        // Progress moves one ninth per step: 100 / 9.0 is about 11.11, which
                        // rounds to 11; on page 4 the value 100 / 9.0 * 5 is about 55.56, which
                        // rounds to 56.
                        setProgressValue((100 / 9.0).roundToInt())
                    }
                    //第二页
                    1 -> {
                        surveyData.height = answer.toString()
                        goToNextPage()
                        setProgressValue((100 / 9.0 * 2).roundToInt())
                    }
                    //第三页
                    2 -> {
                        surveyData.weight = answer.toString()
                        goToNextPage()
                        setProgressValue((100 / 9.0 * 3).roundToInt())
                    }
                    //第四页
                    3 -> {
                        surveyData.age = answer.toString()
                        goToNextPage()
                        setProgressValue((100 / 9.0 * 4).roundToInt())
                    }
                    //第五页
                    4 -> {
                        // 当前页选中的目标
                        val currentPage: HHCAIStepModel = answer as HHCAIStepModel
                        // Stores the chosen goal on the adapter and tells the goal sub-page which
                        // variant to show: updateData(0) for type "1" and updateData(1) for type
                        // "2".
                        adapter.targetModel = currentPage
                        surveyData.goal = currentPage.title
                        if (currentPage.type == "1") {
                            //减脂
                            adapter.goalSubFragment?.updateData(0)
                            goToNextPage()
                        } else if (currentPage.type == "2") {
                            //增肌
                            adapter.goalSubFragment?.updateData(1)
                            goToNextPage()
                        } else if (currentPage.type == "0") {
                            //健康
                            if (viewPager.currentItem < adapter.itemCount - 2) {
                                viewPager.currentItem = viewPager.currentItem + 2
                            }
                        }
                        setProgressValue((100 / 9.0 * 5).roundToInt())
                    }
                    //第五页 减脂/增肌
                    5 -> {
                        // This page sets no progress value, so the bar keeps the value set on page
                        // 4.
                        surveyData.targetAreas = answer.toString()
                        goToNextPage()
                    }
                    //第六页
                    6 -> {
                        surveyData.frequency = answer.toString()
                        goToNextPage()
                        setProgressValue((100 / 9.0 * 6).roundToInt())
                    }
                    //第七页
                    7 -> {
                        surveyData.duration = answer.toString()
                        goToNextPage()
                        setProgressValue((100 / 9.0 * 7).roundToInt())
                    }
                    //第八页
                    8 -> {
                        surveyData.trainType = answer.toString()
                        goToNextPage()
                        setProgressValue((100 / 9.0 * 8).roundToInt())
                    }
                    //第九页前半段
                    9 -> {
                        // Index 9 appends its answer to the trainType chosen on index 8 instead of
                        // replacing it.
                        surveyData.trainType += answer
                        goToNextPage()
                    }
                    //第九页
                    10 -> {
                        surveyData.injuries = answer.toString()
                        // An empty injuries answer submits at once and skips index 11; otherwise
                        // index 11 appends its answer and then submits.
                        if (answer.toString() == "") {
                            comfirmPlan()
                        } else {
                            goToNextPage()
                        }
                        setProgressValue((100 / 9.0 * 9).roundToInt())
                    }
                    //第九页后半段
                    11 -> {
                        surveyData.injuries += answer
                        comfirmPlan()
                    }

                }
            },
            { pageIndex ->
                when (pageIndex) {
                    // Back on the first page closes the screen instead of moving the pager.
                    0 -> finish()
                    1 -> {
                        goToPreviousPage()
                        setProgressValue((100 / 9.0).roundToInt())
                    }
                    2 -> {
                        goToPreviousPage()
                        setProgressValue((100 / 9.0 * 2).roundToInt())
                    }
                    3 -> {
                        goToPreviousPage()
                        setProgressValue((100 / 9.0 * 3).roundToInt())
                    }
                    4 -> {
                        goToPreviousPage()
                        setProgressValue((100 / 9.0 * 4).roundToInt())
                    }
                    //第五页 减脂/增肌
                    5 -> {
                        // targetAreas is cleared on the way back, so a later choice of the "0"
                        // goal, which skips index 5, does not send an area picked earlier.
                        surveyData.targetAreas = ""
                        goToPreviousPage()
                        setProgressValue((100 / 9.0 * 5).roundToInt())
                    }
                    //第五页 健康
                    6 -> {
                        surveyData.targetAreas = ""
                        // Back from index 6 always jumps two positions to index 4, mirroring the
                        // forward jump for goal type "0"; the progress value is not changed here.
                        if (viewPager.currentItem > 1) {
                            viewPager.currentItem = viewPager.currentItem - 2
                        }
                    }
                    7 -> {
                        goToPreviousPage()
                        setProgressValue((100 / 9.0 * 6).roundToInt())
                    }
                    8 -> {
                        goToPreviousPage()
                        setProgressValue((100 / 9.0 * 7).roundToInt())
                    }
                    //第九页前半段
                    9 -> {
                        goToPreviousPage()
                    }
                    //第九页
                    10 -> {
                        // Back from index 10 jumps two positions to index 8, passing over index 9.
                        if (viewPager.currentItem > 1) {
                            viewPager.currentItem = viewPager.currentItem - 2
                        }
                        setProgressValue((100 / 9.0 * 8).roundToInt())
                    }
                    //第九页后半段
                    11 -> {
                        goToPreviousPage()
                    }
                }
            },
            userInfo = userInfoModel
        )
        viewPager.adapter = adapter
        // 设置 ViewPager 不可滑动
        viewPager.isUserInputEnabled = false
        // Keeps up to three pages on each side of the current one created and retained.
        viewPager.offscreenPageLimit = 3
    }

    override fun updateViews(isRefresh: Boolean) {

    }

    fun goToNextPage() {
        // The bounds check makes this a no-op on the last position, and the check below does the
        // same on the first, so neither sets an out-of-range item.
        if (viewPager.currentItem < adapter.itemCount - 1) {
            viewPager.currentItem = viewPager.currentItem + 1
        }
    }

    fun goToPreviousPage() {
        if (viewPager.currentItem > 0) {
            viewPager.currentItem = viewPager.currentItem - 1
        }
    }

    internal fun comfirmPlan() {
        requestGeneratePlanData()
    }


    internal fun setProgressValue(value: Int) {
        // The icon slides along the bar: the margin is value / 100 times 300 dp, converted to
        // pixels, with 0.5 added to round. For example, value 56 on density 3 gives 0.56 × 300 × 3
        // + 0.5 = 504.5, which becomes 504 px.
        val maxMargin = 300
        val progress = value / 100.toDouble()
        val density = mContext.resources.displayMetrics.density
        val marginInDp = (progress * maxMargin * density + 0.5f).toInt()
        val params =
            findViewById<ImageView>(R.id.iv_ai_result_icon).layoutParams as ViewGroup.MarginLayoutParams
        params.leftMargin = marginInDp
        // Assigning the params back is what makes the view lay out again with the new margin.
        findViewById<ImageView>(R.id.iv_ai_result_icon).layoutParams = params
        findViewById<ProgressBar>(R.id.progressbar_ai_plan_result).progress = value
    }


    //开启左右摇摆动画
    private fun startSwingAnimation(
        angle: Float = 20f,
        duration: Long = 1000L,
        repeatCount: Int = ValueAnimator.INFINITE
    ) {
        // Rotation runs from -angle to angle and back to 0. REVERSE mode plays each repeat
        // backwards, so with the defaults of 20 degrees, 1000 ms and infinite repeats the icon
        // swings without stopping.
        val animator = ObjectAnimator.ofFloat(
            findViewById<ImageView>(R.id.iv_ai_result_icon),
            "rotation",
            -angle,
            angle,
            0f,
        )
        animator.duration = duration
        animator.repeatCount = repeatCount
        animator.repeatMode = ValueAnimator.REVERSE
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.start()
    }

    private fun requestUseCountData() {
        // The total limit is checked before the daily one, so when both are reached the
        // total-limit dialog is shown. Each dialog closes the screen on either button or on
        // dismissal. A response that is not a success does nothing, and the screen stays without
        // pages.
        exerciseApi.selectPlanUseCount(SPUtils.getUserId()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).compose(bindToLife())
            .subscribe({ response ->
                if (response.isSuccess) {
                    val model: HHCAIPlanUseCountModel = response.data as HHCAIPlanUseCountModel
                    if (model.totalUse < model.maxNum) {
                        if (model.dayUse < model.dayNum) {
                            loadUserInfo()
                        } else {
                            showConfirmDialog(
                                DialogData().apply {
                                    message = "今日AI运动计划使用次数已上限"
                                    tag = "ai_today_count"
                                },
                                negative = {
                                    finish()
                                },
                                positive = {
                                    finish()
                                },
                                dismiss = {
                                    finish()
                                }
                            )
                        }
                    } else {
                        showConfirmDialog(
                            DialogData().apply {
                                message = "AI运动计划总使用次数已上限"
                                tag = "ai_total_count"
                            },
                            negative = {
                                finish()
                            },
                            positive = {
                                finish()
                            },
                            dismiss = {
                                finish()
                            }
                        )
                    }
                }
            }, {
                // On a request error only a toast is shown, and the pager is never built.
                ToastUtils.showToast(it.message)
            })
    }

    private fun loadUserInfo() {
        val userId = SPUtils.getUserId()
        userApi.getMineUserInfo(userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                hideLoadingDialog()
                // A null response returns before setupViewPager, so no pages are created.
                if (it == null) {
                    return@subscribe
                }
                if (it.isSuccess) {
                    userInfoModel = it.data as UserInfoData
                    // The pager is built only here because the adapter takes userInfoModel when it
                    // is constructed.
                    setupViewPager()
                } else {
                    ToastUtils.showToast(it.messages)
                }
            }, {
                ToastUtils.showToast(it.message)
            })
    }

    private fun requestGeneratePlanData() {
        // The body is a top-level map of userId and currentDate with a nested fitnessParam map
        // holding every surveyData field, serialized to JSON with Gson. experience is sent as
        // well, although no page callback in this activity sets it.
        val dataMap = ArrayMap<String, Any>()
        val datetime = CalendarUtil.getDate()
        dataMap["userId"] = SPUtils.getUserId()
        dataMap["currentDate"] = datetime
        val fitnessParamMap = ArrayMap<String, Any?>()
        fitnessParamMap["experience"] = surveyData.experience
        fitnessParamMap["age"] = surveyData.age
        fitnessParamMap["height"] = surveyData.height
        fitnessParamMap["weight"] = surveyData.weight
        fitnessParamMap["sex"] = surveyData.sex
        fitnessParamMap["goal"] = surveyData.goal
        fitnessParamMap["injuries"] = surveyData.injuries
        fitnessParamMap["targetAreas"] = surveyData.targetAreas
        fitnessParamMap["frequency"] = surveyData.frequency
        fitnessParamMap["duration"] = surveyData.duration
        fitnessParamMap["trainType"] = surveyData.trainType
        dataMap["fitnessParam"] = fitnessParamMap
        showLoadingDialog()
        val strEntity = GsonUtil.toJson(dataMap)
        val body: RequestBody = RequestBody.create(MediaType.parse("application/json"), strEntity)
        exerciseApi.generateAISportPlan(body).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).compose(bindToLife())
            .subscribe({ response ->
                    hideLoadingDialog()
                    // A response that is not a success hides the loading dialog and shows the
                    // server message. The user stays on the last page.
                    if (response.isSuccess) {
                        com.ixnoro.utils.ToastUtils.showCenterToast("成功为您生成健身计划")
                        //埋点上报
                        android.os.Handler(Looper.getMainLooper()).postDelayed({
                            MobclickAgent.onEventObject(mContext, "ai_plan_generation", dataMap)
                            val intent = Intent(this, HHCAIExerciseResultActivity::class.java)
                            intent.putExtra(
                                "taskid",
                                (response.data as HHCAIPlanGenerateModel).taskId
                            )
                            startActivity(intent)
                            finish()
                        }, 1000)
                    } else {
                        com.ixnoro.utils.ToastUtils.showCenterToast(response.messages)
                    }

            }, {
                // On a request error the message is shown and the loading dialog is hidden,
                // leaving the user on the last page.
                com.ixnoro.utils.ToastUtils.showCenterToast(it.message)
                hideLoadingDialog()
            })
    }

    private fun initListener() {
        // Tapping this header closes the screen at any point in the questionnaire.
        findViewById<LinearLayout>(R.id.ll_exercise_step).setOnClickListener {
            finish()
        }
    }
}
