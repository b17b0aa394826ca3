/*
 * A bottom sheet that lets the user pick one of a coach's time slots on one of the next seven
 * days. initView sets up the slot list, its footer and the contact links, then initCalendarRv
 * builds a horizontal day strip, marks the day matching selectDate and loads that day's slots.
 * Tapping a day makes it the only selected one, reports it through the date callback and reloads
 * slots via loadTime, which fills the adapter on the main thread and shows the contact panel when
 * nothing comes back. Tapping the booking button of a slot that is not full passes the slot to the
 * select callback and closes the sheet.
 */
package com.ixnoro.widget.dialogfragment

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.ixnoro.R
import com.ixnoro.adapter.AppointCourseTimeAdapter
import com.ixnoro.adapter.ExerciseCalendarAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.entity.CoachTime
import com.ixnoro.entity.ExerciseCalendar
import com.ixnoro.ext.setGone
import com.ixnoro.ext.setVisible
import com.ixnoro.module.H5Activity
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.CalendarUtil
import com.ixnoro.utils.DateFormatUtils
import com.ixnoro.utils.DisplayUtils
import com.ixnoro.utils.ToastUtils
import com.ixnoro.widget.itemdecoration.CommonItemDecoration

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.dialog_appoint_time.*

class AppointTimeDialogFragment(
    private var selectDate: String,
    private var coachName: String,
    private var productType: String,
    private var coachId: String
) :
    BaseSheetDialogFragment() {

    // Invoked with the chosen slot just before the sheet closes; if unset, a tap only dismisses.
    private var selectBlock: ((CoachTime) -> Unit)? = null
    // Invoked on every day tap, before slots for that day are requested.
    private var selectDateBlock: ((ExerciseCalendar) -> Unit)? = null
    fun setSelectCallback(block: (CoachTime) -> Unit) {
        this.selectBlock = block
    }

    fun setSelectDateCallback(block: (ExerciseCalendar) -> Unit) {
        this.selectDateBlock = block
    }


    private val timeAdapter by lazy {
        AppointCourseTimeAdapter()
    }
    private val calendarAdapter by lazy { ExerciseCalendarAdapter() }
    // Built once, on the first loadTime call.
    private val courseApi by lazy {
        RetrofitService.getAPIService(
            ICourseApi::class.java
        )
    }

    override fun initView(view: View) {
        super.initView(view)
        // Only these two product types show the tips line; any other value hides it.
        if (productType == "4006" || productType == "4007") {
            tv_appoint_time_tips.setVisible()
        } else {
            tv_appoint_time_tips.setGone()

        }
        tv_appoint_time_title.text = "教练：${this.coachName}"

        iv_appoint_time_close.setOnClickListener { dismiss() }


        rv_appoint_time_time.layoutManager = LinearLayoutManager(mContext)
        rv_appoint_time_time.addItemDecoration(
            CommonItemDecoration(
                ContextCompat.getColor(mContext, R.color.transparent),
                rv_appoint_time_time.resources.getDimension(R.dimen.dp_1).toInt(),
                rv_appoint_time_time.resources.getDimension(R.dimen.dp_8).toInt(), false, false
            )
        )
        rv_appoint_time_time.adapter = timeAdapter
        timeAdapter.setEmptyView(R.layout.empty_no_data)

        // Inflated with a null parent, so the inflater ignores the layout attributes on the
        // footer's root element.
        footerView = LayoutInflater.from(mContext).inflate(R.layout.footer_time_contact, null)
        val tvContactUs = footerView.findViewById<TextView>(R.id.tv_contact_us)
        footerView.findViewById<TextView>(R.id.tv_value).apply {
            text = "想上课的时段约不到课？点击"
        }
        // Assigning flags replaces every paint flag with underline alone, which is why
        // anti-aliasing is switched back on next.
        tvContactUs.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tvContactUs.paint.isAntiAlias = true
        tvContactUs.setOnClickListener {
            contactUsBlock?.invoke()
            dismiss()
        }

        tv_appoint_time_contact_us.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tv_appoint_time_contact_us.paint.isAntiAlias = true
        // Same behaviour as the footer link: run the contact callback, then close.
        tv_appoint_time_contact_us.setOnClickListener {
            contactUsBlock?.invoke()
            dismiss()
        }

        timeAdapter.addFooterView(footerView)


        // The id must be registered here for taps on that child view to reach the listener below.
        timeAdapter.addChildClickViewIds(R.id.tv_coach_detail_appointment)

        timeAdapter.setOnItemChildClickListener { adapter, child, position ->
            when (child.id) {
                R.id.tv_coach_detail_appointment -> {
                    val item = timeAdapter.getItem(position)
                    // A full slot (isFull == 1) ignores the tap and leaves the sheet open.
                    if (item.isFull == 1) {
                        return@setOnItemChildClickListener
                    }
                    selectBlock?.invoke(item)
                    dismiss()
                }
            }
        }
        initCalendarRv()
    }


    private fun initCalendarRv() {
        rv_appoint_course_dialog_calendar.layoutManager = LinearLayoutManager(
            mContext, LinearLayoutManager.HORIZONTAL, false
        )
        rv_appoint_course_dialog_calendar.adapter = calendarAdapter
        val weeks = CalendarUtil.getNext7Days()
        val list = ArrayList<ExerciseCalendar>()
        for (week in weeks) {
            // Each day's three strings are read by position; every item starts unselected and is
            // flagged as today when its first string equals the label compared here.
            val obj = ExerciseCalendar(
                week[0],
                week[1],
                week[2],
                false,
                false,
                week[0] == "今天",
                false
            )
            list.add(obj)
            // A day starts selected when its timestamp, formatted year-month-day, equals
            // selectDate; if no day matches, none is highlighted but slots for selectDate are
            // still loaded.
            if (DateFormatUtils.long2Str(
                    obj.timeStamp.toLong(),
                    DateFormatUtils.DATE_FORMAT_PATTERN_YMD
                ) == selectDate
            ) {
                obj.isSelected = true
            }
        }
        setCalendar(list)
        loadTime(selectDate, coachId)

    }


    private fun setCalendar(calendars: List<ExerciseCalendar>) {
        calendarAdapter.setList(calendars)
        calendarAdapter.setOnItemClickListener { adapter, view, position ->
            var index = 0
            calendarAdapter.data.forEach {
                it.isSelected = index == position
                index += 1
            }
            calendarAdapter.notifyDataSetChanged()
            selectedCalendar = calendarAdapter.getItem(position)
            // selectedCalendar was assigned on the line above, so the non-null assertions hold.
            selectDateBlock?.invoke(selectedCalendar!!)
            //获取时间
            loadTime(
                DateFormatUtils.long2Str(
                    selectedCalendar!!.timeStamp.toLong(), DateFormatUtils.DATE_FORMAT_PATTERN_YMD
                ), coachId
            )
        }

    }

    // Last tapped day; null until the user taps one.
    private var selectedCalendar: ExerciseCalendar? = null
    // Holds every slot request so onDestroyView can cancel those still running.
    private val disposables = CompositeDisposable()
    private lateinit var footerView: View
    private var contactUsBlock: (() -> Unit)? = null

    fun setContactUsBlock(block: () -> Unit) {
        this.contactUsBlock = block
    }

    //获取教练在所选日期的排课
    private fun loadTime(selectDate: String, coachId: String) {

        // The request runs on the IO scheduler and is delivered on the main thread; casting
        // mContext to BaseActivity throws ClassCastException if the host is anything else.
        disposables.add(courseApi.selectTeahcerTimeByDate(selectDate, coachId).subscribeOn(Schedulers.io())
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .compose((mContext as BaseActivity<*>).bindToLife()).subscribe({
                if (it.isSuccess) {
                    // Each slot is stamped with this sheet's productType before it is shown.
                    it.data?.forEach { t -> t.productType = productType }
                    timeAdapter.setList(it.data)
                    var size = (it.data as List<*>?)?.size
                    // The panel shows for a null or empty result, e.g. size 0 makes it visible
                    // while three slots hide it.
                    if (size == 0 || it.data == null) {
                        ll_appoint_time_contact_us.setVisible()
                    } else {
                        ll_appoint_time_contact_us.setGone()
                    }
                } else {
                    // A failed response keeps the previous list and only shows the server message.
                    ToastUtils.showToast(it.messages)
                }

            }, {
                ToastUtils.showToast(it.message)
            }))
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_appoint_time
    }


    override fun getHeight(): Int {
        // Seventy percent of the real screen height, e.g. 2400 px gives 1680.
        return (DisplayUtils.realHeight() * 0.7).toInt()
    }

    override fun onDestroyView() {
        // clear disposes pending requests but leaves the container usable for requests from a
        // recreated view.
        disposables.clear()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passes the web view found in this sheet's root view, or null when there is no view, to
        // H5Activity.releaseWebView.
        H5Activity.releaseWebView(getView()?.findViewById(R.id.webview_shopCourseDetail))
    }

}
