/*
 * Shows a week of exercise records from the exercise API: totals in text views, a seven-column
 * chart fed from weekRunInfo and a list of check-in entries from lastInfo. initViews sets up both
 * lists with placeholders, then initDateTitle picks the first week to request: the week before the
 * current one when the intent's type extra is "lastWeek", otherwise empty dates. Every load ends
 * in setRecordsData, which fills the views and stores the first returned day in leftDate. The week
 * buttons step from leftDate, and currentPosition stops the user from moving forward past the
 * first loaded week.
 */
package com.ixnoro.module

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixnoro.R
import com.ixnoro.adapter.oldexercise.ChartAdapter
import com.ixnoro.adapter.oldexercise.RecordsAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.motion.RecordsData
import com.ixnoro.api.model.motion.WeekRunInfo
import com.ixnoro.api.server.IExerciseApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.CalendarUtil
import com.ixnoro.utils.DateFormatUtils
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

/**
 *@description：运动记录
 */
class MotionRecordsActivity : BaseActivity<IBasePresenter>() {

    /**
     * Number of weeks the user has stepped back from the first loaded week; for example, two
     * previous-week taps make it 2, then two next-week taps are allowed before the toast appears.
     */
    private var currentPosition = 0
    private val recordAdapter: RecordsAdapter by lazy { RecordsAdapter() }
    /**
     * First day of the week on screen, as returned by the server or CalendarUtil; both week
     * buttons compute their new range from it.
     */
    private var leftDate = ""
    private val chartAdapter: ChartAdapter by lazy { ChartAdapter() }
    override fun initViews() {

        StatusBarUtil.setLightMode(this)
        StatusBarUtil.fitStatusBarHeight(findViewById(R.id.view_default_toolbar_holder))
        findViewById<LinearLayout>(R.id.ll_default_toolbar).setBackgroundColor(Color.TRANSPARENT)
        findViewById<TextView>(R.id.tv_default_toolbar_title).text = "运动记录"
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setOnClickListener { finish() }

        //打卡记录列表
        val recycleViewRecords = findViewById<RecyclerView>(R.id.mRecycleViewRecords)
        recycleViewRecords.layoutManager = LinearLayoutManager(mContext)
        recycleViewRecords.adapter = recordAdapter

        //打卡图表
        val recycleViewChart = findViewById<RecyclerView>(R.id.mRecycleViewChart)
        // Seven spans, so the seven WeekRunInfo entries of one week fill a single row.
        recycleViewChart.layoutManager = GridLayoutManager(mContext, 7)
        recycleViewChart.adapter = chartAdapter
        // Seven blank placeholders keep the chart's columns laid out until the first response
        // replaces them in setRecordsData.
        val list = ArrayList<WeekRunInfo>()
        for (i in 0..6) {
            list.add(WeekRunInfo("", 0))
        }
        chartAdapter.setList(list)
        recordAdapter.setEmptyView(R.layout.empty_no_data)
        initDateTitle()
    }


    private fun initDateTitle() {
        val type = intent?.getStringExtra("type")

        if (!type.isNullOrBlank() && "lastWeek" == type) {
            val ss = SimpleDateFormat("yyyy-MM-dd")
            val calendar = Calendar.getInstance()

            // Moves the calendar to Monday of the current week, counting weeks from Monday so it is
            // never later than today. getWeekString(date, true) then yields the start and
            // end of the week before it.
            calendar.firstDayOfWeek = Calendar.MONDAY
            calendar[Calendar.DAY_OF_WEEK] = Calendar.MONDAY
            //获取本周一的日期
            val date = ss.format(calendar.time)
            // Elements 0 and 1 of the result are sent as the start and end of the week to request.
            val weekString: List<String> = CalendarUtil.getWeekString(date, true)
            loadData(weekString[0], weekString[1])
        } else {
            // With empty start and end strings, the range shown comes from the response's
            // weekRunInfo.
            loadData("", "")
        }
        findViewById<ImageView>(R.id.iv_last_week).setOnClickListener {
            // Incremented so that later next-week taps can undo it.
            currentPosition++
            //左一周
            val weekString = CalendarUtil.getWeekString(leftDate, true)
            leftDate = weekString[0]
            findViewById<TextView>(R.id.tv_date)
                .setText("${weekString[0]}---${weekString[1]}")
            loadData(weekString[0], weekString[1])
        }
        findViewById<ImageView>(R.id.iv_nextweek).setOnClickListener {
            // At zero the user is on the week first loaded, so only a toast is shown.
            if (currentPosition > 0) {
                currentPosition--
                //右一周
                val weekString = CalendarUtil.getWeekString(leftDate, false)
                leftDate = weekString[0]
                findViewById<TextView>(R.id.tv_date)
                    .setText("${weekString[0]}---${weekString[1]}")
                loadData(weekString[0], weekString[1])
            } else ToastUtils.showToast("已是最新一周数据")
        }
    }

    /**
     * 获取打卡数据
     */
    private fun loadData(weekDate: String, weekEndDate: String) {
        // Requests on the IO scheduler and delivers on the main thread, composed with bindToLife;
        // only a response whose isSuccess() is true updates the views.
        RetrofitService.getAPIService<IExerciseApi>(IExerciseApi::class.java)
            .getSportsRecords(SPUtils.getUserId(), weekDate, weekEndDate)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ response ->
                if (response.isSuccess()) {
                    setRecordsData(response.data)
                }
            }, { })
    }

    /**
     * Requires data and topInfo to be non-null and weekRunInfo to hold at least seven entries,
     * because indices 0 and 6 are read.
     */
    private fun setRecordsData(data: RecordsData?) {
        val topInfo = data?.topInfo
        findViewById<TextView>(R.id.tv_num)?.let {
            it.text = "${topInfo?.allCalorie}"
        }
        findViewById<TextView>(R.id.tv_consumeshot)?.let {
            it.text = "${topInfo?.runALLCalorie}"
        }
        //保留两位小数，向下取整
        DecimalFormat("0.##").roundingMode = RoundingMode.FLOOR
        findViewById<TextView>(R.id.tv_power)?.let {
            it.text = "${topInfo?.strALLCalorie}"
        }
        findViewById<TextView>(R.id.tv_sportstimes).text =
            DateFormatUtils.timeConversion(topInfo!!.run_times)
        findViewById<TextView>(R.id.tv_signday).text = "${topInfo?.dayNum}"
        data!!.lastInfo?.let {
            findViewById<TextView>(R.id.week_sport_num).text = it.size.toString() + "天"
        }
        findViewById<TextView>(R.id.mTvMinute).text =
            DateFormatUtils.timeConversion(data.weekRun_times)
        findViewById<TextView>(R.id.mTvConsumeKll).text = "${data.weekCalorie}"
        // Resets the navigation anchor to the first day the server returned, so the week buttons
        // step from that date rather than from the requested one.
        leftDate = data.weekRunInfo[0].data
        val text =
            data.weekRunInfo[0].data.toString() + "---" + data.weekRunInfo[6].data.toString()
        findViewById<TextView>(R.id.tv_date).text = text
        if (data.lastInfo.isNullOrEmpty()) {
        } else {
            // Each record is marked expanded before the list adapter receives it.
            for (lastInfo in data.lastInfo) {
                lastInfo.isExpanded = true
            }
        }
        recordAdapter.setList(data.lastInfo)
        chartAdapter.setList(data.weekRunInfo)
        var hasData = false
        // The no-record hint is shown only when no day has dayData above zero; for example, values
        // 0,0,3,0,0,0,0 hide it.
        for (weekRunInfo in data.weekRunInfo) {
            if (weekRunInfo.dayData>0){
                hasData = true
                break
            }
        }
        if (hasData) {
            findViewById<TextView>(R.id.tv_no_record).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_no_record).visibility = View.VISIBLE
        }
    }


    override fun initInjector() {
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_motion_records
    }

}
