/*
 * Shows the user's outdoor-run summary and a list of their run records grouped by month. The
 * summary comes from the ExerciseRunInfo passed in the launch intent, which initInjector reads.
 * The list comes from getData, which initViews calls last, after the RecyclerView and adapter are
 * set up. getData flattens the server response into header and item sections, using the lastDate
 * field to spot month changes, and tapping a row opens RunRecordDetailActivity with that record's
 * id.
 */
package com.ixnoro.module

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixnoro.R
import com.ixnoro.adapter.RunRecordAdapter
import com.ixnoro.api.BaseRequestEntity
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IExerciseApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.ExerciseRunInfo
import com.ixnoro.entity.RunRecordSection
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.KTUtils
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.ToastUtils
import com.ixnoro.widget.EmptyView
import com.ixnoro.widget.itemdecoration.CommonItemDecoration

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RunRecordActivity : BaseActivity<IBasePresenter>() {
    /**
     * Stays null when the intent carries no "runInfo" extra; initViews then shows placeholder
     * values instead of the summary.
     */
    private var runInfo: ExerciseRunInfo? = null

    companion object {
        /**
         * Stores the info as a Parcelable under "runInfo", the same key initInjector checks and
         * reads back.
         */
        fun launch(activity: Activity, info: ExerciseRunInfo) {
            val intent =
                Intent(activity, RunRecordActivity::class.java).putExtra("runInfo", info)
            activity.startActivity(intent)
        }
    }

    override fun initInjector() {
        if (intent.hasExtra("runInfo")) {
            runInfo = intent.getParcelableExtra("runInfo")
        }
    }

    private val iExerciseApi by lazy {
        RetrofitService.getAPIService(IExerciseApi::class.java)
    }

    private val recordAdapter by lazy {
        RunRecordAdapter()
    }


    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.fitStatusBarHeight(findViewById(R.id.view_default_toolbar_holder))
        findViewById<LinearLayout>(R.id.ll_default_toolbar).setBackgroundColor(Color.TRANSPARENT)
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_default_toolbar_title).text = "户外跑记录"

        runInfo?.let {
            // Average seconds per run, divided in Double and then truncated, e.g. all_time 1980
            // over all_run 6 gives 330, which getSpeed turns into 5'30''.
            val speed = getSpeed((it.all_time / it.all_run.toDouble()).toInt())
            findViewById<TextView>(R.id.tv_record_count).text = it.all_run.toString()
            findViewById<TextView>(R.id.tv_run_record_kal).text = it.all_kari.toString()
            findViewById<TextView>(R.id.tv_run_record_speed).text = speed.toString()
            findViewById<TextView>(R.id.tv_run_record_time).text =
                KTUtils.formatDuration2HHMMss(it.all_time.toInt())
        } ?: let {
            findViewById<TextView>(R.id.tv_record_count).text = 0.toString()
            findViewById<TextView>(R.id.tv_run_record_kal).text = 0.toString()
            findViewById<TextView>(R.id.tv_run_record_speed).text = "- -"
            findViewById<TextView>(R.id.tv_run_record_time).text = "00:00"
        }


        findViewById<RecyclerView>(R.id.ryv_run_record).apply {
            layoutManager = LinearLayoutManager(mContext)
            addItemDecoration(
                CommonItemDecoration(
                    ContextCompat.getColor(context, R.color.black_E8E8E8),
                    resources.getDimension(R.dimen.dp_1).toInt(),
                    resources.getDimension(R.dimen.dp_0).toInt(),
                    false, false
                )
            )
            adapter = recordAdapter

            // The empty view is what the user sees after either failure branch in getData clears
            // the list.
            recordAdapter.setEmptyView(EmptyView(mContext))
            recordAdapter.addChildClickViewIds(R.id.rl_run_record)
            // Only views registered through addChildClickViewIds trigger this. Header and item
            // sections both carry the full record, so the record id is available whichever kind of
            // row was tapped.
            recordAdapter.setOnItemChildClickListener { adapter, view, position ->
                val sectionInfo = recordAdapter.getItem(position)
                when (view.id) {
                    R.id.rl_run_record -> RunRecordDetailActivity.launch(this@RunRecordActivity, sectionInfo.record.id.toString())
                }

            }

        }
        getData()
    }


    private fun getData() {
        // The dialog is hidden again in both the success and the error callbacks.
        showLoadingDialog()
        val baseTrainRequest = BaseRequestEntity().apply {
            put("userId", SPUtils.getUserId())
        }
        iExerciseApi.runList(baseTrainRequest.body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                hideLoadingDialog()
                if (it.code == 200) {
                    val list = arrayListOf<RunRecordSection>()
                    it.data.forEach {
                        // The month key is the endTime text up to its last dash, e.g. a
                        // year-month-day value becomes year-month.
                        val month = it.endTime!!.substring(0, it.endTime!!.lastIndexOf("-"))
                        // A header row starts each new month
                        if (lastDate != month){
                            list.add(
                                RunRecordSection(
                                    true,
                                    month,
                                    it
                                )
                            )
                        }
                        // Every record also gets its own item row, so months A, A, B produce five
                        // rows: header A, A, A, header B, B.
                        list.add(
                            RunRecordSection(
                                false,
                                month,
                                it
                            )
                        )
                        // Remembered for the next record; the field is never reset, and getData
                        // runs once per initViews.
                        lastDate = month
                    }
                    recordAdapter.setList(list)
                } else {
                    // A non-200 code clears the list so the empty view shows, and the server's
                    // message is toasted.
                    recordAdapter.setList(null)
                    ToastUtils.showToast(it.messages)
                }
            }, {
                runOnUiThread {
                    hideLoadingDialog()
                    recordAdapter.setList(null)
                    ToastUtils.showToast(it.message)
                }

            })
    }

    /**
     * Month of the previously processed record; it starts as the empty string, so the first record
     * normally opens with a header.
     */
    private var lastDate = ""

    override fun attachLayoutRes(): Int {
        return R.layout.activity_run_record
    }

    override fun updateViews(isRefresh: Boolean) {
    }


    /**
     * Minutes are time / 60 and are not capped at 60. Seconds are time % 3600 % 60, which equals
     * time % 60, e.g. 3725 gives 62'5''.
     */
    fun getSpeed(time: Int) = (time / 60).toString() + "'" + (time % 3600 % 60).toString() + "''"
}
