/*
 * Lets the user pick weekdays in a seven-column grid plus a date range, then expands that choice
 * into a list of "yyyy-MM-dd" strings handed to the callback set by setDateSelectCallback. When
 * planType is 5008, a start-month wheel and an end-month wheel bound the range. When it is 5009, a
 * month wheel and a day wheel pick the first day, and targetDateNum fixes how many dates to
 * produce. initView seeds mStartMonth, mEndMonth, mSelectedMonth and mSelectedDay from the first
 * entries of dateList, so dateList must be non-empty. The wheel listeners overwrite those fields
 * as the user scrolls, and savePlan reads them once, invokes the callback and dismisses.
 */
package com.ixnoro.widget.dialogfragment

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.contrarywind.view.WheelView
import com.ixnoro.R
import com.ixnoro.adapter.RegularTrainingAdapter
import com.ixnoro.adapter.RegularTrainingDayWheelAdapter
import com.ixnoro.adapter.RegularTrainingMonthWheelAdapter
import com.ixnoro.entity.DayBean
import com.ixnoro.entity.MonthBean
import com.ixnoro.entity.WeekBean
import com.ixnoro.ext.formatWeek
import com.ixnoro.ext.setGone
import com.ixnoro.ext.setVisible
import com.ixnoro.utils.DateFormatUtils
import com.ixnoro.utils.DateHelper
import com.ixnoro.utils.DisplayUtils
import com.ixnoro.utils.LogUtils
import java.util.Calendar

/**
 * 约课：根据所选星期计算规律上课日期
 */
class AddRegularTrainingPlanDialog(private val dateList: List<MonthBean>, private val planType: Int, private val targetDateNum: Int) :
    BaseDialogFragment() {

    /**
     * Holds the seven WeekBean items built in initRv; their isSelected flags are the only weekday
     * filter savePlan applies.
     */
    private val weekAdapter: RegularTrainingAdapter by lazy {
        RegularTrainingAdapter()
    }

    /**
     * Receives the generated date strings in ascending order; if it is null, saving still builds
     * the list and dismisses.
     */
    private var selectBlock: ((List<String>) -> Unit)? = null//日期选择回调

    fun setDateSelectCallback(block: ((List<String>) -> Unit)?) {
        selectBlock = block
    }

    private var llSingleCourseTitle: View? = null
    private var tvCoursePackageTitle: View? = null

    private var llSingleCourseWheelContainer: View? = null
    private var llCoursePackageWheelContainer: View? = null

    private var tvSave: TextView? = null

    private var singleCourseStartWheelView: WheelView? = null
    private var singleCourseEndWheelView: WheelView? = null

    private var coursePackageMonthWheelView: WheelView? = null
    private var coursePackageDayWheelView: WheelView? = null

    override fun getHeight(): Int {
        // Fixed at 70% of the real screen height, so a 1600 px tall screen gives 1120.
        return (DisplayUtils.realHeight() * 0.7).toInt()
    }

    override fun initView(view: View) {
        super.initView(view)

        llSingleCourseTitle = mRootView?.findViewById(R.id.ll_dialog_regular_trainning_SingleCourseTitle)
        tvCoursePackageTitle = mRootView?.findViewById(R.id.tv_dialog_regular_trainning_coursePackageTitle)

        llSingleCourseWheelContainer = mRootView?.findViewById(R.id.ll_dialog_regular_trainning_SingleCourseContainer)

        tvSave = mRootView?.findViewById(R.id.tv_save)

        singleCourseStartWheelView = mRootView?.findViewById(R.id.wheelview_dialog_regular_training_singleCourseStart)
        singleCourseEndWheelView = mRootView?.findViewById(R.id.wheelview_dialog_regular_training_singleCourseEnd)

        coursePackageMonthWheelView = mRootView?.findViewById(R.id.wheelview_dialog_regular_training_CoursePackageMonth)
        coursePackageDayWheelView = mRootView?.findViewById(R.id.wheelview_dialog_regular_training_coursePackageDay)

        llCoursePackageWheelContainer = mRootView?.findViewById(R.id.ll_dialog_regular_trainning_coursePackageContainer)

        singleCourseStartWheelView?.apply {
            setTextSize(14f)
            setCyclic(false)

            setTextColorCenter(ContextCompat.getColor(context, R.color.black_heavy))
            setTextColorOut(ContextCompat.getColor(context, R.color.black_soft))

            setLineSpacingMultiplier(2f)

            setDividerType(WheelView.DividerType.FILL)

            val adapter = RegularTrainingMonthWheelAdapter(dateList)

            // Picking a start month narrows the end wheel to months whose first available day
            // falls on or after the start month's first available day, so the end cannot precede
            // the start. Every month needs at least one available day, or first throws.
            setOnItemSelectedListener {
                mStartMonth = dateList[it]

                val endDateList = dateList.filter { item ->
                    item.dayList.first { bean -> bean.isAvailable }.timeStamp >= mStartMonth!!.dayList.first { bean -> bean.isAvailable }.timeStamp
                }

                //绑定到结束时间时间轮
                bindEndWheelAdapter(endDateList)
            }

            setAdapter(adapter)

            // Seeded by hand because the item-selected listener only fires on a scroll, not when
            // the adapter is set.
            mStartMonth = dateList[0]
        }

        singleCourseEndWheelView?.apply {
            setTextSize(14f)
            setCyclic(false)

            setTextColorCenter(ContextCompat.getColor(context, R.color.black_heavy))
            setTextColorOut(ContextCompat.getColor(context, R.color.black_soft))

            setLineSpacingMultiplier(2f)

            setDividerType(WheelView.DividerType.FILL)

            // Before any scroll, the end wheel offers all of dateList, and bindEndWheelAdapter
            // sets mEndMonth to its first month.
            bindEndWheelAdapter(dateList)
        }


        coursePackageMonthWheelView?.apply {
            setTextSize(14f)
            setCyclic(false)

            setTextColorCenter(ContextCompat.getColor(context, R.color.black_heavy))
            setTextColorOut(ContextCompat.getColor(context, R.color.black_soft))

            setLineSpacingMultiplier(2f)

            setDividerType(WheelView.DividerType.FILL)

            val adapter = RegularTrainingMonthWheelAdapter(dateList)
            setOnItemSelectedListener {
                val monthBean = dateList[it]
                mSelectedMonth = monthBean
                // The day wheel is rebuilt with only the available days of the new month, which
                // also resets mSelectedDay to the first of them.
                bindDayWheelAdapter(monthBean.dayList?.filter { item -> item.isAvailable }!!)
            }

            setAdapter(adapter)

            mSelectedMonth = dateList[0]
        }

        coursePackageDayWheelView?.apply {
            setTextSize(14f)
            setCyclic(false)

            setTextColorCenter(ContextCompat.getColor(context, R.color.black_heavy))
            setTextColorOut(ContextCompat.getColor(context, R.color.black_soft))

            setLineSpacingMultiplier(2f)

            setDividerType(WheelView.DividerType.FILL)

            // Uses the same first month the month wheel was seeded with, so the two wheels agree
            // before any scroll.
            val firstMonthDayList = dateList[0].dayList?.filter { item -> item.isAvailable }!!

            //绑定首月到时间轮
            bindDayWheelAdapter(firstMonthDayList)
        }

        initRv()

        // Any type other than 5009 falls back to the same title as 5008; the 5009 title embeds
        // targetDateNum.
        mRootView?.findViewById<TextView>(R.id.tv_dialog_regular_trainning_title)?.text = if (planType == 5008) {
            "设定该课程的训练规律"
        } else if (planType == 5009) {
            "设定该课程包的" + targetDateNum + "个运动日"
        } else {
            "设定该课程的训练规律"
        }

        mRootView?.findViewById<View>(R.id.iv_dialog_regular_trainning_close)?.setOnClickListener {
            dismiss()
        }

        tvSave?.setOnClickListener {
            savePlan()
        }

        // Only 5008 and 5009 toggle the two sections; any other type keeps the layout's default
        // visibility.
        if (planType == 5008) {//单次课
            tvCoursePackageTitle?.setGone()
            llCoursePackageWheelContainer?.setGone()

            llSingleCourseTitle?.setVisible()
            llSingleCourseWheelContainer?.setVisible()
        } else if (planType == 5009) {//课程包
            tvCoursePackageTitle?.setVisible()
            llCoursePackageWheelContainer?.setVisible()

            llSingleCourseTitle?.setGone()
            llSingleCourseWheelContainer?.setGone()
        }
    }

    //绑定结束时间时间轮
    private fun bindEndWheelAdapter(endDateList: List<MonthBean>) {
        // Each call replaces the adapter and the listener, so the listener indexes into this
        // endDateList. currentItem is reset to 0 so the wheel and mEndMonth point at the same
        // month.
        singleCourseEndWheelView?.apply {
            //绑定到结束时间时间轮
            val adapter = RegularTrainingMonthWheelAdapter(endDateList)

            setOnItemSelectedListener {
                mEndMonth = endDateList[it]
            }

            setAdapter(adapter)

            currentItem = 0
        }
        mEndMonth = endDateList[0]//滚动中不会更新，需要主动更新首项
    }

    //绑定日期时间轮
    private fun bindDayWheelAdapter(dayList: List<DayBean>) {
        // Same pattern as bindEndWheelAdapter: a fresh adapter and listener bound to this dayList,
        // with the wheel reset to its first entry. dayList must not be empty, or the seeding below
        // throws.
        coursePackageDayWheelView?.apply {
            val adapter = RegularTrainingDayWheelAdapter(dayList)

            setOnItemSelectedListener {
                mSelectedDay = dayList[it]
            }

            setAdapter(adapter)

            currentItem = 0
        }
        mSelectedDay = dayList[0]//滚动中不会更新，需要主动更新首项
    }

    private var mSelectedDay: DayBean? = null

    private var mStartMonth: MonthBean? = null
    private var mEndMonth: MonthBean? = null
    private var mSelectedMonth: MonthBean? = null

    private fun savePlan() {
        val selectDateList: ArrayList<String> = arrayListOf()
        val selectWeekList = weekAdapter.data.filter { it.isSelected }

        if (planType == 5008) {//单次课
            // In the current month the range starts today, so earlier days of that month are
            // skipped; in any other month it starts at the first entry whose day is not 0.
            val isCurrentMonth = mStartMonth?.month == DateHelper.todayMonth

            val startDay = if (!isCurrentMonth) {
                mStartMonth?.dayList?.first { it.day != 0 }!!
            } else {
                mStartMonth?.dayList?.first { it.isToday }!!
            }

            // The range ends at the last entry of the end month, inclusive.
            val endDay = mEndMonth?.dayList?.last()

            val currentCalendar = Calendar.getInstance()
            currentCalendar.timeInMillis = startDay.timeStamp

            // Walks one calendar day at a time from startDay to endDay inclusive; the left test
            // holds throughout because the calendar only moves forward from startDay.
            while (startDay.timeStamp <= currentCalendar.timeInMillis && currentCalendar.timeInMillis <= endDay!!.timeStamp) {
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives 0
                // to 6 before formatWeek. A Wednesday gives 4 - 1 = 3, and its date is added when
                // any selected WeekBean carries the same week text. The add inside also is the
                // only effect; the if body is empty.
                if (selectWeekList.filter { it.week == (currentCalendar.get(Calendar.DAY_OF_WEEK) - 1).formatWeek() }.takeIf { it.isNotEmpty() }?.also {
                    selectDateList.add(
                        DateFormatUtils.long2Str(currentCalendar.timeInMillis, "yyyy-MM-dd")
                    )
                    } != null) { }

                currentCalendar.add(Calendar.DAY_OF_YEAR, 1)
            }
        } else if (planType == 5009) {//课程包
            val startDayCalendar = Calendar.getInstance()
            startDayCalendar.timeInMillis = mSelectedDay!!.timeStamp
            // Counts matching days forward from mSelectedDay until targetDateNum dates are
            // collected, with no end month; for example, 8 dates with two weekdays selected span
            // four weeks. A targetDateNum of 0 or less yields an empty list. The loop ends only if
            // some selected weekday exists.
            while (selectDateList.size < targetDateNum) {
                if (selectWeekList.filter { it.week == (startDayCalendar.get(Calendar.DAY_OF_WEEK) - 1).formatWeek() }.takeIf { it.isNotEmpty() }?.also {
                    selectDateList.add(
                        DateFormatUtils.long2Str(startDayCalendar.timeInMillis, "yyyy-MM-dd")
                    )
                    } != null) { }

                startDayCalendar.add(Calendar.DAY_OF_YEAR, 1)
            }
        }

        LogUtils.i("符合条件的日期：" + selectDateList)

        selectBlock?.invoke(selectDateList)

        dismiss()
    }

    private fun initRv() {
        mRootView?.findViewById<RecyclerView>(R.id.rv_dialog_regular_training)?.apply {
            // Seven columns, so the seven weekday items fill one row.
            layoutManager = GridLayoutManager(context, 7)

            adapter = weekAdapter
        }

        val weekList = ArrayList<WeekBean>()
        // Weekday items are labelled with formatWeek of 1 to 7 and all start unselected.
        for (i in 1..7) {
            weekList.add(WeekBean(i.formatWeek(), false))
        }

        weekAdapter.setList(weekList)

        weekAdapter.setOnItemClickListener { adapter, view, position ->
            weekAdapter.data[position].isSelected = !weekAdapter.data[position].isSelected
            weekAdapter.notifyItemChanged(position)

            // Save is enabled only while at least one weekday is selected, and this is re-checked
            // on every toggle.
            tvSave?.isEnabled = weekAdapter.data.filter { it.isSelected }.isNotEmpty()
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_add_regular_training_plan
    }
}
