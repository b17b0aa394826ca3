/*
 * An activity screen that, when the user taps the next button, checks the user's AI plan quota,
 * asks the server to generate a fitness plan from the parameters passed in the launching intent,
 * and then requests the result by task id. Control runs along a chain: requestUseCountData calls
 * requestGeneratePlanData only while quota remains, and that in turn calls requestPlanResultData
 * once it has stored taskId. Each request subscribes on the IO scheduler, delivers on the main
 * thread, and is bound to the activity lifecycle through bindToLife. fitnessParamModel is filled
 * in initViews and read later when the request body is built.
 */
package com.ixnoro.module.aiexercise

import android.os.CountDownTimer
import android.util.ArrayMap
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.ixnoro.R
import com.ixnoro.adapter.HHCCoachAIDemandAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.HHCAIPlanFitnessParamModel
import com.ixnoro.api.model.HHCAIPlanGenerateModel
import com.ixnoro.api.model.HHCAIPlanUseCountModel
import com.ixnoro.api.server.IExerciseApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.HHCCoachAIDemandModel
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.CalendarUtil
import com.ixnoro.utils.GsonUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.ToastUtils
import com.ixnoro.widget.AnimationProgressBarView
import com.ixnoro.widget.itemdecoration.CommonItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody

class HHCCoachAIActivity : BaseActivity<IBasePresenter>() {

    /**
     * Set from the generate response and read by requestPlanResultData; a null value is sent as an
     * empty string there.
     */
    private var taskId: String? = null
    private var timer: CountDownTimer? = null
    private val demandAdapter by lazy { HHCCoachAIDemandAdapter() }

    val exerciseApi: IExerciseApi by lazy {
        RetrofitService.getAPIService(IExerciseApi::class.java)
    }

    /**
     * Starts as a default instance, so the request built in requestGeneratePlanData still has an
     * object to read when the intent carried no "ai_exercise_model" extra.
     */
    private var fitnessParamModel: HHCAIPlanFitnessParamModel = HHCAIPlanFitnessParamModel()

    override fun attachLayoutRes(): Int {
        return R.layout.hhc_activity_aicoach_view
    }

    override fun initInjector() {}

    override fun initViews() {
        val toolbarTitle = findViewById<TextView>(R.id.tv_default_toolbar_title)
        toolbarTitle.text = "小鹿AI教练"
        initListener()
        findViewById<AnimationProgressBarView>(R.id.pbv_aicoach).setAnimationDuration(2000)
        findViewById<AnimationProgressBarView>(R.id.pbv_aicoach).setProgress(100, 50);

        // The extra is JSON text; the TypeToken supplies the generic Type that GsonUtil needs to
        // rebuild the model, and hasExtra is checked before the !! unwrap.
        if (intent.hasExtra("ai_exercise_model")) {
            val data = intent.getStringExtra("ai_exercise_model")!!
            val type = object : TypeToken<HHCAIPlanFitnessParamModel>() {}.type
            fitnessParamModel = GsonUtil.fromJson(data, type)
        }
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_default_toolbar_back)
            .setOnClickListener {
                finish()
            }
        findViewById<TextView>(R.id.tv_aicoach_next)
            .setOnClickListener {
                // Each tap starts the whole chain again from the quota check.
                this.requestUseCountData()
            }
    }

    private fun initDemandAdapter() {
        val recyclerView = findViewById<RecyclerView>(R.id.rv_aicoach_demand)
        // 网格布局
        val layoutManager = GridLayoutManager(recyclerView.context, 2)
        layoutManager.orientation = GridLayoutManager.VERTICAL
        layoutManager.isAutoMeasureEnabled = true

        val itemDecoration = CommonItemDecoration(
            ContextCompat.getColor(recyclerView.context, R.color.transparent),
            recyclerView.resources.getDimension(R.dimen.dp_10).toInt(),
            recyclerView.resources.getDimension(R.dimen.dp_10).toInt(),
            true,
            true
        )
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = demandAdapter

        val demandList = arrayListOf<HHCCoachAIDemandModel>()
        repeat(5) {
            demandList.add(HHCCoachAIDemandModel())
        }
        demandAdapter.setList(demandList)
    }

    private fun requestUseCountData() {
        exerciseApi.selectPlanUseCount(SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ res ->
                if (res.isSuccess) {
                    // A failed response, null data or a network error ends the chain with no
                    // message to the user.
                    res.data?.let {
                        // Both comparisons are strict, so a count equal to its limit blocks the
                        // request; for example, totalUse 9 with maxNum 10 passes, but dayUse 3
                        // with dayNum 3 then shows the daily-limit toast instead of generating.
                        if (it.totalUse < it.maxNum) {
                            if (it.dayUse < it.dayNum) {
                                requestGeneratePlanData()
                            } else {
                                ToastUtils.showToast("您今天的AI使用次数已用完")
                            }
                        } else {
                            ToastUtils.showToast("您的AI使用次数已用完")
                        }
                    }
                }
            }, {})
    }

    private fun requestGeneratePlanData() {
        // Builds the nested JSON object {userId, currentDate, fitnessParam:{experience, age,
        // height, weight, sex, goal, injuries, targetAreas}} from the stored model.
        val paramsMap = ArrayMap<String, Any?>()
        val currentDate = CalendarUtil.getDate()
        paramsMap["userId"] = SPUtils.getUserId()
        paramsMap["currentDate"] = currentDate
        val fitnessMap = ArrayMap<String, Any?>()
        fitnessMap["experience"] = fitnessParamModel.experience
        fitnessMap["age"] = fitnessParamModel.age
        fitnessMap["height"] = fitnessParamModel.height
        fitnessMap["weight"] = fitnessParamModel.weight
        fitnessMap["sex"] = fitnessParamModel.sex
        fitnessMap["goal"] = fitnessParamModel.goal
        fitnessMap["injuries"] = fitnessParamModel.injuries
        fitnessMap["targetAreas"] = fitnessParamModel.targetAreas
        paramsMap["fitnessParam"] = fitnessMap

        // The loading dialog is shown before the request and hidden on both the success and the
        // error path, so it does not stay on screen after a failure.
        showLoadingDialog()
        val paramsStr = GsonUtil.toJson(paramsMap)
        // The map is serialized to a JSON string and sent as the raw body with an application/json
        // media type.
        val body = RequestBody.create(MediaType.parse("application/json"), paramsStr)
        exerciseApi.generateAISportPlan(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ res ->
                hideLoadingDialog()
                if (res.isSuccess) {
                    ToastUtils.showCenterToast("成功为您生成健身计划")
                    // taskId must be stored before requestPlanResultData runs, because that call
                    // reads the field rather than taking a parameter.
                    taskId = res.data?.taskId
                    requestPlanResultData()
                }
            }, { error ->
                error?.let {
                    // Reports the throwable's message in a centered toast before the dialog is
                    // hidden.
                    ToastUtils.showCenterToast(it.message)
                }
                hideLoadingDialog()
            })

    }

    private fun requestPlanResultData() {
        // The user id is sent together with the task id returned by the generate call.
        exerciseApi.getSportPlanResult(taskId ?: "", SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ res ->
                if (res.isSuccess) {

                }
            }, {})
    }

    override fun updateViews(isRefresh: Boolean) {}

    override fun onDestroy() {
        super.onDestroy()
        // The ?. call skips cancellation when no timer was ever created.
        timer?.cancel()
    }
}
