/*
 * Shows a scrolling list of calendar months in which the days that have a sport plan carry an
 * indicator, and lets the user narrow the month range. On startup, and after each picker choice,
 * loadDateThatHasPlan asks IExerciseApi for the planned dates in a range and hands them to
 * data2view. data2view builds MonthBean grids with getMonth and gives them to calendarAdapter.
 * Tapping a marked day stores its month and day indices in position and dayPosition and opens
 * DayTrainingPlanDialog. A later QuitPlanEvent reads those same indices to clear that day's
 * marker, so it depends on an earlier tap.
 */
package com.ixnoro.module

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.ixnoro.R
import com.ixnoro.adapter.AddExercisePlanAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IExerciseApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.DayBean
import com.ixnoro.entity.MonthBean
import com.ixnoro.event.QuitPlanEvent
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.DateFormatUtils
import com.ixnoro.utils.DateHelper
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.widget.dialogfragment.DayTrainingPlanDialog
import com.ixnoro.widget.itemdecoration.CommonItemDecoration

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Calendar
import java.util.Date

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class LookTrainingPlanActivity : BaseActivity<IBasePresenter>() {
    /**
     * 开始时间选择器
     */
    private var startPicker: TimePickerView? = null
    private var mStartDate: Date? = null
    /**
     * 结束时间选择器
     */
    private var endPicker: TimePickerView? = null
    private var mEndDate: Date? = null

    override fun attachLayoutRes(): Int {
        return R.layout.activity_look_training_plan
    }

    override fun initInjector() {
    }

    protected val exerciseApi by lazy {
        RetrofitService.getAPIService(IExerciseApi::class.java)
    }

    override fun isRegistEventBus(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun quitPlanEvent(event: QuitPlanEvent) {
        // Uses the month and day indices saved when a marked day was last tapped, so the marker
        // removed belongs to the day whose dialog was opened; only that one row is redrawn.
        val monthBean = calendarAdapter.getItem(position)
        val dayBean = monthBean.dayList[dayPosition]
        dayBean.hasIndicator = false
        calendarAdapter.notifyItemChanged(position)
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        findViewById<TextView>(R.id.tv_default_toolbar_title).text = "运动日历"
        findViewById<ImageView>(R.id.iv_default_toolbar_more).also {
            it.setImageResource(R.drawable.svg_search)
            it.setOnClickListener {
                val searchLayout = findViewById<LinearLayout>(R.id.ll_look_exercise_plan_date)
                // The toolbar search icon shows or hides the start and end month bar on each tap.
                searchLayout.visibility =
                    if (searchLayout.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
        }
        initRv()
        initListener()
        //加载有计划的日期出来
        Calendar.getInstance().also {
            it.set(
                Calendar.DAY_OF_MONTH,
                1
            )
        }.also {
            // The first range runs from the first of the current month to the last day of the next
            // month, so the 15th of March loads 1 March through the end of April. The last day
            // comes from DateHelper.getDaysInMonth, which gets the zero-based Calendar month, as
            // getMonth also passes it.
            loadDateThatHasPlan(
                DateFormatUtils.long2Str(
                    it.timeInMillis,
                    "yyyy-MM-dd"
                ),
                Calendar.getInstance().also { c ->
                    c.add(Calendar.MONTH, 1)
                    c.set(Calendar.DAY_OF_MONTH, DateHelper.getDaysInMonth(c.get(Calendar.MONTH), c.get(Calendar.YEAR)))
                }.let { c -> DateFormatUtils.long2Str(c.timeInMillis, "yyyy-MM-dd") }
            )
        }
    }

    override fun updateViews(isRefresh: Boolean) {

    }

    protected open fun initListener() {
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setOnClickListener {
            finish()
        }
        val startTv = findViewById<LinearLayout>(R.id.ll_look_exercise_plan_startDate)
        val endTv = findViewById<LinearLayout>(R.id.ll_look_exercise_plan_endDate)
        startTv.setOnClickListener {
            //显示开始时间选择器
            showStartDatePicker()
        }
        endTv.setOnClickListener {
            showEndDatePicker()
        }
    }

    /**
     * Any open picker is dismissed and a new one built on each tap, so its range always matches
     * the current mStartDate and today.
     */
    private fun showStartDatePicker() {
        startPicker?.let {
            if (it.isShowing)
                it.dismiss()
        }
        startPicker = null
        val startDate =
            Calendar.getInstance()
        // Start months can be picked from January 2018 up to the current month, and the wheel
        // opens on the current month; setType shows only the year and month wheels.
        startDate[Calendar.YEAR] = 2018
        startDate[Calendar.MONTH] = 0
        startDate[Calendar.DAY_OF_MONTH] = 1
        val endDate = Calendar.getInstance().apply { this[Calendar.DAY_OF_MONTH] = 1 }
        startPicker =
            TimePickerBuilder(mContext) { date: Date, v: View? ->
                val tv = findViewById<TextView>(R.id.tv_look_exercise_plan_startDate)
                tv.text = DateFormatUtils.date2str(date, "yyyy年MM月")
                mStartDate = date
                // Choosing a start month reloads only when an end month is already set. The end
                // bound becomes that month's last day from getActualMaximum, so a leap-year
                // February ends at "-02-29".
                mEndDate?.let {
                    val calendar = Calendar.getInstance().apply { time = it }
                    val dayMax = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                    showLoadingDialog()
                    loadDateThatHasPlan(
                        DateFormatUtils.date2str(mStartDate, "yyyy-MM-dd"),
                        "${DateFormatUtils.date2str(it, "yyyy-MM")}-${dayMax}"
                    )
                }
            }
                .setType(booleanArrayOf(true, true, false, false, false, false))
                .setRangDate(startDate, endDate)
                .setDate(endDate)
                .setLabel("年", "月", "日", "时", "分", "")
                .build()
        startPicker?.show()
    }

    private fun showEndDatePicker() {
        endPicker?.let {
            if (it.isShowing)
                it.dismiss()
        }
        endPicker = null
        // The end picker's lower bound is the chosen start month, or the current time if none is
        // chosen yet. Its upper bound, and the month it opens on, is one month from now.
        val startDate = Calendar.getInstance().apply {
            mStartDate?.let { date -> time = date }
        }
        val endDate = Calendar.getInstance().also {
            it.add(Calendar.MONTH, 1)
        }
        endPicker = TimePickerBuilder(mContext) { date: Date, v: View? ->
            val tv = findViewById<TextView>(R.id.tv_look_exercise_plan_endDate)
            tv.text = DateFormatUtils.date2str(date, "yyyy年MM月")
            mEndDate = date
            val calendar = Calendar.getInstance().apply { time = date }
            val dayMax = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
            showLoadingDialog()
            // Each end-month choice reloads at once from mStartDate to the end month's last day,
            // built the same way as in the start picker.
            loadDateThatHasPlan(
                DateFormatUtils.date2str(mStartDate, "yyyy-MM-dd"),
                "${DateFormatUtils.date2str(date, "yyyy-MM")}-${dayMax}"
            )
        }
            .setType(booleanArrayOf(true, true, false, false, false, false))
            .setRangDate(startDate, endDate)
            .setDate(endDate)
            .setLabel("年", "月", "日", "时", "分", "")
            .build()
        endPicker?.show()
    }

    /**
     * 日历rv
     */
    protected val calendarAdapter by lazy { AddExercisePlanAdapter(false) }
    /**
     * Both fields hold NO_POSITION until a marked day is tapped; the quit event reads them
     * afterwards.
     */
    protected var position = RecyclerView.NO_POSITION
    protected var dayPosition = RecyclerView.NO_POSITION
    protected open fun initRv() {
        val rv = findViewById<RecyclerView>(R.id.rv_look_exercise_plan)
        rv.layoutManager = LinearLayoutManager(mContext)
        val dividH = rv.resources.getDimension(R.dimen.dp_10).toInt()
        rv.addItemDecoration(
            CommonItemDecoration(
                ContextCompat.getColor(
                    mContext,
                    R.color.transparent
                ), 0, dividH, false, false
            )
        )
        rv.adapter = calendarAdapter
        calendarAdapter.setEmptyView(R.layout.empty_no_data)

        // The lambda's dayPosition parameter hides the field of the same name, hence the explicit
        // this. Days without an indicator, including the blank padding cells, do nothing when
        // tapped.
        calendarAdapter.setOnDayClickListener { monthPosition, dayPosition ->
            if (calendarAdapter.data[monthPosition].dayList[dayPosition].hasIndicator) {
                this.position = monthPosition
                this.dayPosition = dayPosition
                // The dialog gets the tapped day's timestamp formatted as yyyy-MM-dd.
                DayTrainingPlanDialog(
                    DateFormatUtils.long2Str(
                        calendarAdapter.data[monthPosition].dayList[dayPosition].timeStamp,
                        "yyyy-MM-dd"
                    )
                ).show(mActivity as FragmentActivity, "day_training_plan")
            }
        }

    }

    private fun loadDateThatHasPlan(startDate: String, endDate: String) {
        // The request runs on the io scheduler and its result is handled on the main thread. It is
        // tied to the activity lifecycle through bindToLife, and the user id comes from SPUtils.
        exerciseApi.selectUserSportPlan(startDate, endDate, SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                // The loading dialog is closed on both success and error. A failed or unsuccessful
                // response leaves the list as it was.
                hideLoadingDialog()
                if (it.isSuccess) {
                    data2view(it.data)
                }
            }, { t ->
                hideLoadingDialog()
            })

    }

    protected open fun data2view(dateList: List<String>) {
        // The dates are sorted as strings, so the first and last give the smallest and largest
        // range only while every entry has the same zero-padded yyyy-MM-dd form. The indicator
        // check further down relies on that form too.
        val sortedList = if (dateList.isNotEmpty()) dateList.sorted() else listOf()
        var minDate = sortedList.firstOrNull()
        var maxDate = sortedList.lastOrNull()
        // Without a usable range, show the current and the next month
        if (minDate.isNullOrEmpty() || maxDate.isNullOrEmpty()) {
            val calendar = Calendar.getInstance()
            minDate = DateFormatUtils.long2Str(calendar.timeInMillis, "yyyy-MM-dd")
            calendar.add(Calendar.MONTH, 1)
            maxDate = DateFormatUtils.long2Str(calendar.timeInMillis, "yyyy-MM-dd")
        }
        // Each month between the smallest and largest date is turned into a full grid, and then
        // every cell is marked.
        val months = DateHelper.getAllMonth(minDate.toString(), maxDate.toString()).map {
            getMonth(DateHelper.getYearFromDate(it), DateHelper.getMonthFromDate(it))
        }.onEach { monthBean ->
            monthBean.dayList.forEach {
                // Padding cells built with day 0 become unavailable. A real day gets an indicator
                // when its formatted timestamp appears in the returned list, a linear search for
                // each day.
                it.isAvailable = it.day != 0
                it.hasIndicator = sortedList.contains(DateFormatUtils.long2Str(it.timeStamp, "yyyy-MM-dd"))
            }
        }

        // setList replaces all months, so any earlier range is discarded.
        calendarAdapter.setList(months)
    }

    override fun release() {
        // Open pickers are dismissed as well when the activity is released.
        super.release()
        startPicker?.dismiss()
        endPicker?.dismiss()
    }

    companion object {
        const val ADD_CONTENT = 1
        /*内容ID*/
        /**
         * 课程
         */
        const val COURSE_PACKAGE = 5009
        const val SINGLE_COURSE = 5008
        const val SHOP_COURSE = 4005
        const val SHOP_COURSE_MORE = 4006
        const val SHOP_MONTH_COURSE = 4008
        const val SHOP_MONTH_COURSE_MORE = 4007
        const val FITNESS_COURSE_1 = 9001
        const val FITNESS_COURSE_2 = 9002
        /**
         * 获取制定月份的数据
         *//*
        星期一	星期二	星期三	星期四	星期五	星期六	星期日
           1	    2	    3	    4	    5	    6		7
           8	    9	    10	    11	    12	    13		14
           15	    16	    17	    18	    19	    20		21
           22	    23	    24	    25	    26	    27		28
           29	    30	    31*/
        fun getMonth(year: Int, month: Int): MonthBean {
            // month is zero-based, so the title shows month + 1; month 0 gives "…年1月".
            val monthBean = MonthBean("${year}年${month + 1}月", year = year, month = month)
            //这个月的1号 1-7的wday
            val wday = DateHelper.getMonthStartDay(year, month)
            // The grid starts with one blank DayBean for each unit of wday, with day and timeStamp
            // set to 0, so day 1 falls in column wday. A wday of 0 adds no padding.
            if (wday > 0) {//wday 0 星期天是 1星期一
                for (l in 1..wday) {
                    monthBean.dayList.add(DayBean(year = year, month = month, day = 0, timeStamp = 0))
                }
            }
            val 月天数 = DateHelper.getDaysInMonth(month, year)
            for (dayValue in 1..月天数) {
                // The date is rebuilt as a zero-padded yyyy-MM-dd string and parsed back to
                // millis; month 0, day 5 gives "year-01-05". This matches the format data2view
                // uses when it compares dates.
                val timeStamp = DateFormatUtils.str2Long(
                    "$year-${if (month + 1 < 10) "0${month + 1}" else "${month + 1}"}-${if (dayValue < 10) "0$dayValue" else "$dayValue"}",
                    "yyyy-MM-dd"
                )
                // Each real day is appended after the padding in order, flagged with isToday from
                // DateHelper, so dayList index equals padding count plus day minus one.
                monthBean.dayList.add(
                    DayBean(
                        year = year,
                        month = month,
                        day = dayValue,
                        timeStamp = timeStamp,
                        isToday = DateHelper.isToday(year, month, dayValue)
                    )
                )
            }
            return monthBean
        }
    }
}
