/*
 * Shows the wait for an AI exercise plan task, named by the "taskid" extra, and then shows the
 * finished plan. initViews sets up the course list, the feedback link, the swinging icon and the
 * waiting state, then starts polling. Each not-ready or failed poll posts the next request ten
 * seconds later on the main looper, up to six requests in all. When a poll returns state 2, the
 * plan id and model are stored, the plan's courses are fetched and the result sections are shown.
 * The back, add and restart buttons each act only after a confirm dialog.
 */
package com.ixnoro.module.aiexercise

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.ixnoro.R
import com.ixnoro.adapter.HHCAIExercisePlanArrangeAdapter
import com.ixnoro.adapter.HHCAIExercisePlanCourseAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.HHCAIArrangeModel
import com.ixnoro.api.model.HHCAIPlanCourseMapModel
import com.ixnoro.api.model.HHCAIPlanListModel
import com.ixnoro.api.model.HHCAIPlanParamsModel
import com.ixnoro.api.server.IExerciseApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.event.UpdatePlanStateEvent
import com.ixnoro.ext.goActivity
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.HHCVideoViewerActivity
import com.ixnoro.module.HelpAndFeedbackActivity
import com.ixnoro.module.OnlineFitnessCourseDetailActivity
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.GsonUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.picselector.SpacesItemDecoration
import com.ixnoro.widget.dialogfragment.DialogData
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class HHCAIExerciseResultActivity : BaseActivity<IBasePresenter>() {
    /**
     * Counts requests already sent by requestPlanResultData. It is incremented before each request
     * and never reset, so error responses and not-ready results both use up attempts.
     */
    private var retryCount = 0
    private var taskId: String? = null
    /**
     * Stays 0 until a ready result arrives. requestUpdatePlanData sends it as a string, so an
     * update sent before then carries "0".
     */
    private var planId = 0
    private val arrangeAdapter by lazy { HHCAIExercisePlanArrangeAdapter() }
    private val courseAdapter by lazy { HHCAIExercisePlanCourseAdapter() }
    val exerciseApi by lazy { RetrofitService.getAPIService(IExerciseApi::class.java) }
    /**
     * With retryCount starting at 0, requests go out while the count is 0 through 5, so at most
     * six are sent; the seventh call shows the failure text instead.
     */
    private val maxRetry = 6
    private val retryInterval = 10000L
    /**
     * Holds only the polling subscriptions so onDestroy can clear them; the course and update
     * requests are not added here.
     */
    private val compositeDisposable = CompositeDisposable()
    private var swingAnimator: ObjectAnimator? = null
    /**
     * Assigned from the ready poll response before configureResultState(true) reads its planName,
     * and read again for the plan id passed to the detail screen.
     */
    var resultModel: HHCAIPlanListModel? = null
    override fun updateViews(isRefresh: Boolean) {
    }

    override fun initViews() {
        // taskId is assigned only when the extra exists, and requestPlanResultData dereferences it
        // with !!.
        if (intent.hasExtra("taskid")) {
            taskId = intent.getStringExtra("taskid")!!
        }
        findViewById<RecyclerView>(R.id.rv_ai_plan_result_course).apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = courseAdapter
            addItemDecoration(SpacesItemDecoration(0))
        }
        initListener()
        val fullText = "制定的计划不够准确？点击反馈"
        val spannable = SpannableString(fullText)
        val linkText = "点击反馈"
        // The link range is found by searching the text; if the link text is absent, start is -1
        // and the feedback view keeps its layout text.
        val start = fullText.indexOf(linkText)
        val end = start + linkText.length
        if (start >= 0) {
            spannable.setSpan(
                UnderlineSpan(),
                start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Clicking the range opens help and feedback; updateDrawState paints it grey and
            // clears the paint's underline flag.
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    startActivity(Intent(mContext, HelpAndFeedbackActivity::class.java))
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ContextCompat.getColor(
                        findViewById<TextView>(R.id.tv_ai_result_feedback).context,
                        R.color.color_989898
                    )
                    ds.isUnderlineText = false
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            findViewById<TextView>(R.id.tv_ai_result_feedback).text = spannable
            // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan,
            // so the link would not respond.
            findViewById<TextView>(R.id.tv_ai_result_feedback).movementMethod =
                LinkMovementMethod.getInstance()
        }
        startSwingAnimation()
        // The bar shows 10 half a second after setup, whatever the first poll returns; a quick
        // ready result can still reach 100 first and then be set back to 10.
        Handler(Looper.getMainLooper()).postDelayed({
            setProgressValue(10)
        }, 500L)
        // Result sections are hidden and the waiting text is set before the first poll goes out.
        configureResultState(false)
        requestPlanResultData()
    }

    //请求计划结果
    private fun requestPlanResultData() {
        // After six spent attempts the failure text replaces the progress frame and nothing more
        // is posted, so polling stops here.
        if (retryCount >= maxRetry) {
            findViewById<TextView>(R.id.tv_ai_result_failed).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.fl_progress).visibility = View.GONE
            return
        }
        retryCount++
        val disposable = exerciseApi.getSportPlanResult(
            taskId!!,
            SPUtils.getUserId()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                if (it.isSuccess) {
                    // Only state 2 counts as ready; null data or any other state is treated as
                    // still running.
                    if (it.data != null && it.data.state == 2) {
                        hideLoadingDialog()
                        // resultModel must be set before configureResultState(true), which reads
                        // planName from it.
                        planId = it.data?.planId ?: 0
                        resultModel = it.data
                        requestResultCourseData(it.data.planId)
                        configureResultState(true)
                    } else {
                        // The next attempt is posted ten seconds later; the bar moves to 65 on the
                        // first not-ready response and stays there on later ones.
                        Handler(Looper.getMainLooper()).postDelayed({
                            requestPlanResultData()
                        }, retryInterval)
                        setProgressValue(65)
                    }
                } else {
                    // A failed response ends polling with no retry, and the progress frame
                    // stays visible.
                    hideLoadingDialog()
                }
            }, {
                // Errors also retry after ten seconds and count against maxRetry, because
                // retryCount was already incremented.
                hideLoadingDialog()
                Handler(Looper.getMainLooper()).postDelayed({
                    requestPlanResultData()
                }, retryInterval)
            })
        compositeDisposable.add(disposable)
    }

    /**
     * Parses the plan's params JSON into three title, content and image entries and hands them to
     * arrangeAdapter.
     */
    private fun configureArrange(resultModel: HHCAIPlanListModel) {
        val params = GsonUtil.fromJson<HHCAIPlanParamsModel>(
            resultModel.params,
            object : TypeToken<HHCAIPlanParamsModel>() {}.type
        )
        // Each !! throws if that field is missing from the parsed params, so all three must be
        // present.
        val fitnessParam = params.fitnessParam!!
        val duration = fitnessParam.duration!!
        val frequency = fitnessParam.frequency!!
        val trainType = fitnessParam.trainType!!
        val data = listOf(
            mapOf(
                "title" to "每次训练时长",
                "content" to duration,
                "image" to R.drawable.ai_result_arrange_duration
            ),
            mapOf(
                "title" to "每周训练频率",
                "content" to frequency,
                "image" to R.drawable.ai_result_arrange_frequency
            ),
            mapOf(
                "title" to "训练动作",
                "content" to trainType,
                "image" to R.drawable.ai_result_arrange_traintype
            )
        )
        val models = data.map {
            HHCAIArrangeModel().apply {
                title = it["title"].toString()
                content = it["content"].toString()
                // as? Int falls back to 0 when the entry is not an Int; the drawable ids here are
                // Int, so they pass through.
                image = it["image"] as? Int ?: 0
            }
        }
        arrangeAdapter.setList(models)
    }

    private fun requestResultCourseData(planId: Int) {
        // A failed response or an error leaves the course list empty, with no retry.
        exerciseApi.selecSportPlanCourseLimit(planId.toString(), SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                if (it.isSuccess) {
                    courseAdapter.setList(it.data)
                }
            }, {
            })
    }

    /**
     * true shows the finished state with the plan name and a full bar; false shows the waiting
     * text and hides the result sections.
     */
    private fun configureResultState(isFinish: Boolean) {
        if (isFinish) {
            // 隐藏加载状态
            findViewById<TextView>(R.id.tv_plan_result_state).text =
                "${SPUtils.getNickName()},已为您生成专属方案："
            findViewById<TextView>(R.id.tv_ai_result_nick).text = resultModel?.planName
            setProgressValue(100)
            // The 250 ms delay lets the bar draw at 100 before the progress frame is hidden and
            // the result sections appear.
            Handler(Looper.getMainLooper()).postDelayed({
                findViewById<FrameLayout>(R.id.fl_progress).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_section_1).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_result_bottom).visibility = View.VISIBLE
            }, 250L)
        } else {
            findViewById<LinearLayout>(R.id.ll_section_1).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_result_bottom).visibility = View.GONE
            findViewById<TextView>(R.id.tv_plan_result_state).text =
                "${SPUtils.getNickName()},正在为您生成专属方案"
        }
    }

    // 更新进度并移动 ImageView
    private fun setProgressValue(progress: Int) {
        val progressBar = findViewById<ProgressBar>(R.id.progressbar_ai_plan_result)
        // 计算 ImageView 的新位置
        val progressWidth = (progress.toFloat() / 100.0 * 300 * mContext.resources.displayMetrics.density + 0.5f).toInt()

        val layoutParams =
            findViewById<ImageView>(R.id.iv_ai_result_icon).layoutParams as ViewGroup.MarginLayoutParams
        // Moving the left margin makes the icon travel with the bar's fill.
        layoutParams.leftMargin = progressWidth

        findViewById<ImageView>(R.id.iv_ai_result_icon).layoutParams = layoutParams
        progressBar.progress = progress
    }

    // 设置图标摇摆动画
    private fun startSwingAnimation(
        amplitude: Float = 20f,
        duration: Long = 1000,
        repeatCount: Int = ValueAnimator.INFINITE
    ) {
        // 定义旋转角度范围
        val rotationAngleLeft = -amplitude
        val rotationAngleRight = amplitude

        // 创建摇摆动画
        val animator = ObjectAnimator.ofFloat(
            findViewById<ImageView>(R.id.iv_ai_result_icon),
            "rotation",
            rotationAngleLeft,
            rotationAngleRight,
            0f  // 回到中间
        ).apply {
            this.duration = duration  // 设置动画时长（毫秒），例如 1000ms
            this.repeatCount = repeatCount  // 无限循环
            // REVERSE plays each repeat backwards, 0 to 20 to -20, so the swing never jumps
            // between cycles.
            this.repeatMode = ValueAnimator.REVERSE  // 化为自然的摆动效果
            this.interpolator = AccelerateDecelerateInterpolator()  // 使动画更加平滑
        }

        // 启动动画
        swingAnimator = animator
        // The animator is kept in swingAnimator because it repeats forever until onDestroy cancels
        // it.
        animator.start()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.hhc_activity_aiexercise_result_view
    }

    override fun initInjector() {
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            showConfirmDialog(
                DialogData().apply {
                    message = "是否退出？"
                    tag = "ai_result_exit"
                }, {
                    finish()
                })
        }
        // course_type 1 plays the item's video from its url and cover, 2 opens the course detail
        // by id; any other type does nothing.
        courseAdapter.setOnItemClickListener { adapter, view, position ->
            (adapter.getItem(position) as HHCAIPlanCourseMapModel).apply {
                if (course_type == 1) {
                    HHCVideoViewerActivity.launch(mContext, url, cover)
                } else if (course_type == 2) {
                    OnlineFitnessCourseDetailActivity.launch(mContext, courseId.toString())
                }
            }

        }

        findViewById<TextView>(R.id.tv_add_ai_plan).setOnClickListener {
            showConfirmDialog(
                DialogData().apply {
                    message = "是否加入我的训练计划？"
                    tag = "plan_result_add"
                }, {
                    // Operator type "1" is sent for adding; only on success is the event logged,
                    // the detail screen opened with the plan id and this screen finished.
                    requestUpdatePlanData("1", object : updatePlanTaskCallback<String> {
                        override fun onSuccess() {
                            SPUtils.getUMClickMap().let {
                                MobclickAgent.onEventObject(
                                    mContext,
                                    "ai_plandetail_show", it
                                )
                            }
                            val intent = Intent(
                                mContext,
                                HHCAIExercisePlanDetailMainActivity::class.java
                            )
                            intent.putExtra("ai_plan_id", resultModel?.planId.toString())
                            startActivity(intent)
                            finish()
                        }
                    })
                })
        }

        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            showConfirmDialog(
                DialogData().apply {
                    message = "是否结束该计划并重新生成计划？"
                    tag = "plan_result_new"
                }, {
                    // Opens the step screen to build a new plan and closes this one.
                    goActivity(HHCAIExerciseStepActivity::class.java)
                    finish()
                })
        }
    }

    /**
     * Sends operatorType with the stored planId and user id; on a successful response the callback
     * runs first and UpdatePlanStateEvent is posted after it. Failed responses and errors are
     * ignored.
     */
    internal fun requestUpdatePlanData(operatorType: String, callback: updatePlanTaskCallback<String>? = null) {
        // 实现请求更新计划的逻辑
        exerciseApi.updateAiSportPlan(
            operatorType,
            planId.toString(),
            SPUtils.getUserId()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                if (it.isSuccess) {
                    callback?.onSuccess()
                    UpdatePlanStateEvent().post()
                }
            }, {

            })
    }

    /**
     * Callback for requestUpdatePlanData; onSuccess runs on the main thread because the request
     * observes there.
     */
    interface updatePlanTaskCallback<T> {
        fun onSuccess()
    }

    override fun onDestroy() {
        super.onDestroy()
        swingAnimator?.cancel()
        swingAnimator = null
        // clear disposes the polling subscriptions but leaves the container usable; retries
        // already posted to the Handler are not removed by it.
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.clear()
        }
    }
}
