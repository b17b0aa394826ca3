/*
 * Shows the run and strength records of one gym visit and lets the user attach training notes to
 * it. The caller passes the visit as JSON under "gym_record_model". initViews parses it into
 * listModel, prefills the note box, and loadListData requests the details by the visit's close
 * time, open time and the stored user id. The response fills two separate adapters and switches
 * each list between its empty panel and its content panel. The save button posts the note with the
 * visit id, and on success returns RESULT_OK and closes. Each request shows the loading dialog and
 * hides it on both success and error.
 */
package com.ixnoro.module

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.reflect.TypeToken
import com.ixnoro.R
import com.ixnoro.adapter.oldexercise.HHCExerciseDataRecordAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IExerciseApi
import com.ixnoro.api.server.IUserApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.HHCExerciseRecordModel
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.GsonUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HHCExerciseDataActivity : BaseActivity<IBasePresenter>() {

    /**
     * The run and strength lists use two instances of the same adapter class, and run rows are
     * told apart by the isRun flag that loadListData sets.
     */
    private val runAdapter by lazy { HHCExerciseDataRecordAdapter() }
    private val strengthAdapter by lazy { HHCExerciseDataRecordAdapter() }
    private val exerciseApi by lazy { RetrofitService.getAPIService(IExerciseApi::class.java); }
    protected val userApi by lazy {
        RetrofitService.getAPIService(
            IUserApi::class.java
        )
    }


    /**
     * This is set only when the intent carries the extra. When it is null, no details load, and
     * saving sends the string "null" as the id because a null id is converted with toString.
     */
    private var listModel: HHCExerciseRecordModel? = null

    override fun attachLayoutRes(): Int = R.layout.hhc_activity_exercise_data_view
    override fun initInjector() {}

    @SuppressLint("CheckResult")
    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        this@HHCExerciseDataActivity.findViewById<TextView>(R.id.tv_default_toolbar_title)
            .text = "详情"
        initListener()
        initRunAdapter()
        initStrengthAdapter()
        // Without the extra, nothing is parsed or requested, and the screen keeps its layout
        // defaults.
        if (intent.hasExtra("gym_record_model")) {
            listModel = GsonUtil.fromJson(
                intent.getStringExtra("gym_record_model")!!,
                object : TypeToken<HHCExerciseRecordModel>() {}.type
            )
            // The box is filled only when existing content is non-empty, so otherwise the EditText
            // keeps its own default text or hint.
            if (!(listModel?.content.isNullOrEmpty())){
                findViewById<EditText>(R.id.et_content).setText(listModel?.content)
            }
            loadListData()
        }

    }

    private fun initListener() {
        this@HHCExerciseDataActivity.findViewById<ImageView>(R.id.iv_default_toolbar_back)
            .setOnClickListener { finish() }
        this@HHCExerciseDataActivity.findViewById<TextView>(R.id.tv_exercise_save)
            .setOnClickListener {
                commitTrainingContent()
            }
    }

    private fun initRunAdapter() {
        this@HHCExerciseDataActivity.findViewById<RecyclerView>(R.id.rv_exercise_run_data)
            .apply {
                layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
                adapter = runAdapter
            }
    }

    private fun initStrengthAdapter() {
        this@HHCExerciseDataActivity.findViewById<RecyclerView>(R.id.rv_exercise_strength_data)
            .apply {
                layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
                adapter = strengthAdapter
            }
    }

    private fun loadListData() {
        showLoadingDialog()
        // The argument order is close time, then open time, then the user id from SPUtils.
        exerciseApi.selectGymRecordDetail(
            listModel!!.closeTime,
            listModel!!.openTime,
            SPUtils.getUserId()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).compose(bindToLife())
            .subscribe({
                hideLoadingDialog()
                // A response that is not successful only hides the dialog and leaves both lists
                // and panels unchanged.
                if (it.isSuccess) {
                    // onEach changes each run record in place and returns the same list, so
                    // runAdapter receives records already flagged as runs; strength records are
                    // passed on without being changed.
                    val runList = it.data.runRecord.onEach { it.isRun = true }
                    runAdapter.setList(runList)
                    strengthAdapter.setList(it.data.strengthRecord)
                    configureRecordCount(runList.size, it.data.strengthRecord.size)
                }
            }, {
                hideLoadingDialog()
            })
    }

    /**
     * Each list is handled on its own. A count of 0 shows the empty panel and hides the content;
     * for example, runCount 3 with strengthCount 0 shows the run list and the strength empty
     * panel.
     */
    private fun configureRecordCount(runCount: Int, strengthCount: Int) {
        if (runCount == 0) {
            findViewById<LinearLayout>(R.id.ll_run_empty).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_run_content).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_run_empty).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_run_content).visibility = View.VISIBLE
        }
        if (strengthCount == 0) {
            findViewById<LinearLayout>(R.id.ll_strength_empty).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_strength_content).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_strength_empty).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_strength_content).visibility = View.VISIBLE
        }
    }

    private fun commitTrainingContent() {
        // The dialog appears before validation, so the early return below has to hide it again.
        showLoadingDialog()
        val content = findViewById<EditText>(R.id.et_content).text.toString()
        // Only empty text is rejected, so text made of nothing but spaces still gets sent.
        if (content.isNullOrEmpty()) {
            ToastUtils.showToast("请填写训练内容")
            hideLoadingDialog()
            return
        }
        userApi.addTrainContent(content, listModel?.id.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).compose(bindToLife())
            .subscribe({
                hideLoadingDialog()
                if (it.isSuccess) {
                    ToastUtils.showToast("保存成功")
                    // On success, a caller that started this screen for a result gets RESULT_OK. A
                    // failed response leaves the screen open with the typed text kept.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }, {
                hideLoadingDialog()
            })

    }

    override fun updateViews(isRefresh: Boolean) {}


}
