/*
 * Shows a user's sports records one week at a time. On setup, it fills a seven-column chart with
 * placeholder entries and asks the presenter for records, passing empty start and end strings. It
 * then renders the RecordsData the presenter passes back to setRecordsData. The last-week and
 * next-week buttons shift leftDate through CalendarUtil and request that new range. leftDate and
 * currentPosition are the state shared by the buttons and the data callback.
 */
package com.ixnoro.module.mation.records

import android.annotation.SuppressLint
import android.view.View

import com.aachartmodel.aainfographics.AAInfographicsLib.AAChartCreator.AAChartModel
import com.framwork.utils.DateUtil
import com.framwork.utils.ToastUtils
import com.framwork.utils.helper.recyleview.RecyclerViewHelper
import com.ixnoro.R
import com.ixnoro.adapter.motion.ChartAdapter
import com.ixnoro.adapter.motion.RecordsAdapter
import com.ixnoro.api.model.motion.RecordsData
import com.ixnoro.api.model.motion.WeekRunInfo
import com.ixnoro.injector.components.motion.DaggerMotionRecordsComponent
import com.ixnoro.injector.modules.motion.MotionRecordsModule
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.view.motion.IMotionRecordsView
import com.ixnoro.presenter.motion.IMotionSportsPresenter
import com.ixnoro.utils.CalendarUtil
import com.ixnoro.utils.SPUtils

import java.math.RoundingMode
import java.text.DecimalFormat

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_motion_records.*

class MotionRecordsActivity : BaseActivity<IMotionSportsPresenter>(), IMotionRecordsView {

    @Inject
    lateinit var adapter: RecordsAdapter

    @Inject
    lateinit var chartAdapter: ChartAdapter

    private var aaChartModel = AAChartModel()
    // Counts how many weeks back from the first loaded week the screen is. For example, two back
    // taps and one forward tap leave 1. At 0, the next-week button refuses to move.
    private var currentPosition = 0
    // First date of the shown week, used as the anchor for CalendarUtil.getWeekString. Both
    // buttons set it, and each data response overwrites it with weekRunInfo[0].data.
    private var leftDate:String = ""

    override fun attachLayoutRes(): Int {
        return R.layout.activity_motion_records
    }

    override fun initInjector() {
        DaggerMotionRecordsComponent
                .builder()
                .applicationComponent(appComponent)
                .motionRecordsModule(MotionRecordsModule(this))
                .build()
                .inject(this)
    }

    override fun initViews() {
        initToolBar(toolbar, true, "")
        RecyclerViewHelper.initRecyclerViewV(this, mRecycleViewRecords, adapter)
        RecyclerViewHelper.initRecyclerViewG(this, mRecycleViewChart, chartAdapter,7)
        // Seven empty entries let the seven-column grid render before any data arrives.
        // setRecordsData later replaces this list.
        val mDatas = ArrayList<WeekRunInfo>()
        for (i in 0..6) {
            mDatas.add(WeekRunInfo("",0))
        }
        chartAdapter.setList(mDatas)
        adapter.setEmptyView(R.layout.records_empty_view)
        initDateTitle()
    }

    @SuppressLint("RestrictedApi")
    private fun initDateTitle() {
        val userId = SPUtils.getUserId()
        // leftDate is filled only once this request's response reaches setRecordsData.
        mPresenter.getUserSportsRecords(userId, "", "")
        iv_last_week.setOnClickListener {
            currentPosition += 1
            // Called with true when stepping back and with false when stepping forward. Entries 0
            // and 1 of the result become the new start and end of the range.
            val weekNum = CalendarUtil.getWeekString(leftDate, true)
            leftDate = weekNum[0]
            tv_date.text = weekNum[0] + "---" + weekNum[1]

            val userId = SPUtils.getUserId()
            mPresenter.getUserSportsRecords(userId, weekNum[0], weekNum[1])
        }
        iv_nextweek.setOnClickListener {
            // Moving forward stops at the first loaded week and shows a toast instead of sending a
            // request.
            if (currentPosition == 0) {
                ToastUtils.showToast("已是最新一周数据")
                return@setOnClickListener
            }
            currentPosition -= 1
            val weekNum = CalendarUtil.getWeekString(leftDate, false)
            leftDate = weekNum[0]
            tv_date.text = weekNum[0] + "---" + weekNum[1]
            val userId = SPUtils.getUserId()
            mPresenter.getUserSportsRecords(userId, weekNum[0], weekNum[1])
        }
    }


    override fun setRecordsData(data: RecordsData) {
        val topInfo = data.topInfo
        if (tv_num != null){//总卡路里
            tv_num.text = topInfo!!.allCalorie.toString()
        }
        if (tv_consumeshot != null){//跑步卡路里
            tv_consumeshot.text = topInfo!!.runALLCalorie.toString()
        }
        val df = DecimalFormat("0.##")
        df.roundingMode = RoundingMode.FLOOR
        if (tv_power != null){//力量卡路里
            tv_power.text = topInfo!!.strALLCalorie.toString()
        }
        // topInfo is assumed non-null here; the !! throws if the response lacks it.
        tv_sportstimes.text = DateUtil.timeConversion(topInfo!!.run_times)// 总运动时长
        tv_signday.text = topInfo!!.dayNum.toString() + ""//签到天数

        val lastInfo = data.lastInfo
        if (lastInfo != null) {
            week_sport_num.text = lastInfo!!.size.toString() + "天"//本周运动
        }
        mTvMinute.text = DateUtil.timeConversion(data.weekRun_times)
        mTvConsumeKll.text = data.weekCalorie.toString()

        // weekRunInfo must hold at least seven entries, since indexes 0 and 6 are the week's
        // bounds. This line also resyncs leftDate with the returned week.
        leftDate = data.weekRunInfo[0].data
        tv_date.text = data.weekRunInfo[0].data + "---" + data.weekRunInfo[6].data

        if (data.lastInfo != null && !data.lastInfo.isEmpty()){
            // Marks every record as expanded before handing the list to the adapter.
            data.lastInfo.forEach {
                it.isExpanded = true
            }
        }

        adapter.setList(data.lastInfo)
        chartAdapter.setList(data.weekRunInfo)
        //判断本周是否有运动数据
        var flag : Boolean = false
        // The no-record hint stays visible only when no day has dayData above 0. For example, a
        // single day with 30 hides it.
        for (item in data.weekRunInfo){
            if (item.dayData > 0){
                flag = true
            }
        }
        if (flag){
            tv_no_record.visibility = View.GONE
        }else{
            tv_no_record.visibility = View.VISIBLE
        }

    }


    override fun updateViews(isRefresh: Boolean) {

    }

}
