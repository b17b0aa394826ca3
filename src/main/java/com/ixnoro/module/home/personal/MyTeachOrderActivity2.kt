/*
 * Shows a bought private-teaching course and lets the user pick a day and time slot to book,
 * cancel or sign in to a lesson. initInjector reads the course extra and user id and injects the
 * presenter and adapters; initViews fills the header and wires the calendar, slot grid and footer
 * buttons. Choosing a day or a slot calls queryClassTimeByTeacher, and queryClassTimeByTeacherSuc
 * stores the result, refreshes flag, picks a footer and refills the grid. selectDate, time and
 * flag are shared by the listeners and callbacks and feed the booking request; a successful
 * booking reloads course info, which queries the slots again.
 */
package com.ixnoro.module.home.personal

import android.Manifest
import android.content.Intent
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.framwork.utils.AppUtil
import com.framwork.utils.ImageLoader
import com.framwork.utils.ToastUtils
import com.framwork.utils.helper.recyleview.RecyclerViewHelper
import com.google.android.material.appbar.AppBarLayout
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.ixnoro.R
import com.ixnoro.adapter.home.teach.MyTeachCourseOrderAdapter
import com.ixnoro.adapter.home.teach.MyTeachOrderAdapter
import com.ixnoro.api.model.home.teach.MyTeachCourse
import com.ixnoro.api.model.home.teach.MyTeachOrderCourse
import com.ixnoro.api.model.home.teach.TeachCommentDetail
import com.ixnoro.injector.components.home.privateteach.DaggerMyTeachOrderComponent
import com.ixnoro.injector.modules.home.privateteach.MyTeachOrderModule
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.home.mycourse.ExpressCommentActivity
import com.ixnoro.module.view.home.IMyTeachOrderTimeView
import com.ixnoro.presenter.home.IMyTeachOrderPresenter
import com.ixnoro.utils.LogAppUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_teach_order.*
import kotlinx.android.synthetic.main.footer2_teach_order_time.view.*
import kotlinx.android.synthetic.main.footer_teach_order_time.view.*

class MyTeachOrderActivity2 : BaseActivity<IMyTeachOrderPresenter>(), IMyTeachOrderTimeView {
    // Views inside footerView, looked up once in initViews so updateFootView can refill them
    // without searching again.
    private var cancelBtn: Button? = null
    private var courseTitleTv: TextView? = null
    private var shopNameTv: TextView? = null
    private var cardBtn: Button? = null
    // footerView shows the user's booked lesson with sign-in and cancel buttons; footerView2 holds
    // only the booking button and is used when the chosen slot has flag set.
    private var footerView: View? = null
    private var footerView2: View? = null
    // Latest slot query result; the first entry of its myClass list is the lesson shown in
    // footerView and the one cancelBtn cancels.
    private var myTeachOrderCourse: MyTeachOrderCourse? = null
    private val TAG = MyTeachOrderActivity2::class.java.simpleName
    // Time of the chosen slot; it starts empty, so queries made before any slot is clicked send an
    // empty time, and booking appends ":00" to it.
    private var time = ""
    // Date sent to the presenter as year-MM-dd, with month and day padded by getTimeStr, so month
    // 3 and day 7 end in "-03-07".
    private var selectDate = ""
    private val map = ArrayMap<String, String>()


    // Slot grid; selectIndex holds the clicked position and is compared on each click to ignore
    // repeats.
    @Inject
    lateinit var adapter: MyTeachOrderAdapter
    @Inject
    lateinit var myTeachCourseOrderAdapter: MyTeachCourseOrderAdapter

    // The course and user id are read before the Dagger component is built;
    // MyTeachOrderModule(this) gives the module this activity, and inject fills both adapter
    // fields.
    override fun initInjector() {
        if (intent.hasExtra(EXTAL_MY_TEACH_COURSE)) {
            myTeachCourse =
                intent.getParcelableExtra<MyTeachCourse>(EXTAL_MY_TEACH_COURSE)
        }
        usrId = SPUtils.get("user_id", "")
        DaggerMyTeachOrderComponent
            .builder()
            .applicationComponent(appComponent)
            .myTeachOrderModule(
                MyTeachOrderModule(this)
            )
            .build()
            .inject(this)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_teach_order
    }

    private var alpha = 0f
    // Flag of the chosen slot; when true, footerView2 replaces any other footer so the slot can be
    // booked.
    private var flag = false
    private var usrId: String? = null
    private var myTeachCourse: MyTeachCourse? = null
    // Scroll range of the app bar, refreshed on every offset callback.
    private var total = 0


    // The offset i is 0 when the bar is fully expanded and reaches minus the scroll range when
    // collapsed; expanded gives a translucent status bar with white title and icon, fully
    // collapsed gives light mode with dark ones, and positions in between change nothing.
    private fun initAppBar() {
        appBarLayout?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, i ->
            total = appBarLayout.totalScrollRange
            // A zero range would make the division below fail, so the callback stops early.
            if (total <= 0) {
                return@OnOffsetChangedListener
            }
            alpha = (1 - Math.abs(i / total)).toFloat()
            if (i == 0) {
                //设置默认translucent
                StatusBarUtil.setDarkMode(this@MyTeachOrderActivity2)
                StatusBarUtil.setTranslucentForCoordinatorLayout(this@MyTeachOrderActivity2, 0)
                title_tv.setTextColor(ContextCompat.getColor(applicationContext, R.color.white))
                toolbar?.setNavigationIcon(R.drawable.back_left_white_36dp)
            } else if (Math.abs(i) >= total) {
                StatusBarUtil.setLightMode(this@MyTeachOrderActivity2)
                title_tv.setTextColor(ContextCompat.getColor(applicationContext, R.color.title))
                toolbar?.setNavigationIcon(R.drawable.back_left_black_24dp)
            }
        })
    }

    // A click on a new slot records its time and flag, swaps the footer, then queries again for
    // the same date with the new time.
    private fun initAdapter() {
        adapter.setOnItemClickListener { ad, view, i ->
            if (adapter.selectIndex == i) return@setOnItemClickListener
            adapter.selectIndex = i
            time = adapter.getItem(i).time
            LogAppUtil.d(TAG, "time=$time")
            flag = adapter.getItem(i).flag
            adapter.notifyDataSetChanged()
            if (flag) {
                // All footers are removed first so the booked-lesson footer is not shown next to
                // the booking button.
                if (adapter.hasFooterLayout()) adapter.removeAllFooterView()
                footerView2?.apply {
                    adapter.addFooterView(this)
                }

            } else {
                // Only footerView2 is removed here; a booked-lesson footer that is already
                // attached stays.
                if (adapter.hasFooterLayout()) {
                    footerView2?.apply {
                        adapter.removeFooterView(this)
                    }

                }
            }
            // The query is skipped without a user id, because usrId!! would throw.
            if (usrId != null)
                mPresenter.queryClassTimeByTeacher(
                    myTeachCourse?.teacher_id.toString(), myTeachCourse?.class_id.toString(), selectDate, time,
                    myTeachCourse?.order_id.toString(),
                    usrId!!
                )
        }
    }


    private fun updateTeachInfo() {
        course_all_hours_tv.text = "已购买：" + myTeachCourse?.class_count + "课时，"
        course_name_tv.text = "课程：" + myTeachCourse?.class_name
        // remaining lessons: purchased count minus lessons already taken
        limit = if (myTeachCourse != null) {
            // For example, a class_count of 10 and a class_seq of 4 give 6, shown as the remaining
            // lessons.
            val classSeq = myTeachCourse!!.class_seq
            val classCount = myTeachCourse?.class_count
            if (classCount != null) {
                classCount.toInt() - classSeq
            } else null
        } else null
        // Only a limit of exactly 0 shows the completion panel with the evaluate button; a null
        // limit, from a missing course or count, keeps the booking panel.
        if (limit != null && limit == 0) {
            teach_complete_ll.visibility = View.VISIBLE
            teach_order_ll.visibility = View.GONE
        } else {
            teach_complete_ll.visibility = View.GONE
            teach_order_ll.visibility = View.VISIBLE
        }
        course_residue_hours_tv.text = "还剩" + limit + "课时"
        ImageLoader.load(this, myTeachCourse?.teacherAvatar, vip_header_civ)
        teach_name_tv.text = myTeachCourse?.teacherName
        rating_bar.rating = myTeachCourse?.teacherStars?.toFloat()!!
    }


    // updateTeachInfo reads myTeachCourse, which initInjector sets from the extra; the grid has
    // five columns.
    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        initToolBar(toolbar, true, "")
        initAppBar()
        initListener()
        updateTeachInfo()
        RecyclerViewHelper.initRecyclerViewG(this@MyTeachOrderActivity2, rv, adapter, 5)
        initAdapter()

        // Both footers are inflated without a parent because the adapter attaches them later
        // through addFooterView.
        footerView = layoutInflater.inflate(R.layout.footer_teach_order_time, null)
        courseTitleTv = footerView?.course_title_tv
        shopNameTv = footerView?.findViewById(R.id.shop_name_tv)

        cardBtn = footerView?.findViewById(R.id.motion_course_def_btn)

        cancelBtn = footerView?.findViewById(R.id.motion_course_order_tv)



        footerView2 = layoutInflater.inflate(R.layout.footer2_teach_order_time, null)
        footerView2?.order_btn?.setOnClickListener {
            ToastUtils.showToast("预约")
            val tid = myTeachCourse?.teacher_id
            val classId = myTeachCourse?.class_id
            // The slot time gets ":00" appended, giving the date, a space and the time with
            // seconds.
            val orderTime = "$selectDate $time:00"
            val classCount = myTeachCourse?.class_count
            mPresenter.teacherClassBespeak(
                tid.toString(),
                classId.toString(),
                orderTime,
                classCount.toString(),
                myTeachCourse?.class_seq.toString(),
                myTeachCourse?.order_id.toString(), usrId!!
            )
        }


        // Signs the user in to the course's class; nothing is sent without a user id.
        cardBtn?.setOnClickListener {
            if (usrId != null)
                mPresenter.privateSign(myTeachCourse?.class_id.toString(), usrId!!)


        }

        // Cancels the first lesson in myClass and does nothing when the list is missing or empty.
        cancelBtn?.setOnClickListener {
            if (myTeachOrderCourse?.myClass == null || myTeachOrderCourse?.myClass?.isEmpty()!!) return@setOnClickListener
            mPresenter.teacherClassCancel(myTeachOrderCourse?.myClass?.get(0)?.id.toString())
        }


    }


    // Pads one-digit values with a leading zero: 3 becomes "03" and 12 stays "12"; used for both
    // month and day.
    private fun getTimeStr(month: Int): String {
        return if (month < 10) "0$month" else "$month"
    }

    private fun initListener() {
        // The heading shows the year and month of the calendar page and follows each page change.
        time_tv.text = "${calendarView.curYear}年${calendarView.curMonth}月"
        calendarView.setOnMonthChangeListener { year, month ->
            time_tv.text = "${year}年${month}月"
        }

        calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: Calendar?) {
                val msg = String.format("%s : OutOfRange", calendar)
                ToastUtils.showToast(msg)
                LogAppUtil.d(TAG, "msg" + msg)
            }

            // Only user clicks change selectDate and start a query; selections with isClick false
            // are ignored, and the current slot time is sent unchanged.
            override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                if (isClick) {
                    selectDate = "${calendar?.year}-${getTimeStr(calendar!!.month)}-${getTimeStr(calendar.day)}"
                    if (usrId != null)
                        mPresenter.queryClassTimeByTeacher(
                            myTeachCourse?.teacher_id.toString(),
                            myTeachCourse?.class_id.toString(),
                            selectDate,
                            time,
                            myTeachCourse?.order_id.toString(),
                            usrId!!
                        )
                }
            }

        })


        // With an empty phone number a toast is shown; otherwise CALL_PHONE is requested and the
        // call is placed only when granted, while an error in the request shows the
        // permission-needed toast.
        contact_teach_tv.setOnClickListener {
            val teacherPhone = myTeachCourse?.teacherphone
            if (TextUtils.isEmpty(teacherPhone)) {
                ToastUtils.showToast(getString(R.string.phone_empty))
                return@setOnClickListener
            }
            val rxPermissions = RxPermissions(this)
            rxPermissions
                .request(callPhonePermission)
                .subscribe(Consumer { granted ->
                    if (granted) {
                        AppUtil.callPhone(teacherPhone, this@MyTeachOrderActivity2)
                    }
                }, Consumer { t -> ToastUtils.showToast(getString(R.string.need_request_permission)) })
        }

        // The arrow buttons page the calendar back and forward one month; the month listener then
        // updates the heading.
        order_time_reduce_iv.setOnClickListener {
            calendarView.scrollToPre(true)
        }
        order_time_add_iv.setOnClickListener { calendarView.scrollToNext(true) }

        // Opens the comment screen for the course's class_id, reached from the completion panel.
        evaluate_btn.setOnClickListener {
            val intent = Intent(this, ExpressCommentActivity::class.java)
            intent.putExtra("class_id", myTeachCourse?.class_id.toString())
            startActivity(intent)
        }


    }

    // Remaining lessons set by updateTeachInfo; 0 means the course is finished and slot queries
    // are skipped.
    var limit: Int? = 0
    // When lessons remain, selectDate is reset to the calendar's current day and that day is
    // queried; this call does not check usrId for null first.
    override fun updateViews(isRefresh: Boolean) {
        if (limit == null || limit != 0) {
            teach_complete_ll.visibility = View.GONE
            selectDate =
                "${calendarView.curYear}-${getTimeStr(calendarView.curMonth)}-${getTimeStr(calendarView.curDay)}"
            mPresenter.queryClassTimeByTeacher(myTeachCourse?.teacher_id.toString(), myTeachCourse?.class_id.toString(), selectDate, time,myTeachCourse?.order_id.toString(), usrId!!)

        }
    }


    // Replaces the course, redraws the header and recomputes limit before deciding whether to
    // query slots.
    override fun myTeacherClassInfoSuc(myTeachCourseInfo: MyTeachCourse) {
        myTeachCourse = myTeachCourseInfo
        updateTeachInfo()
        if (limit == null || limit != 0) {
            // Re-queries the date the user has selected, so the list matches the field used
            // for booking.
            val selectDate = this.selectDate
            if (usrId != null)
                mPresenter.queryClassTimeByTeacher(
                    myTeachCourse?.teacher_id.toString(), myTeachCourse?.class_id.toString(), selectDate, time,
                    myTeachCourse?.order_id.toString(),
                    usrId!!
                )
        }


    }

    override fun myTeacherClassInfoFail(msg: String) {
        ToastUtils.showToast(msg)
    }


    // With flag set the booking footer is shown; otherwise an empty or missing myClass removes all
    // footers, and a booked lesson fills footerView with its class name and "shop | time".
    private fun updateFootView() {


        if (flag) {
            if (adapter.hasFooterLayout()) adapter.removeAllFooterView()
            footerView2?.apply {
                adapter.addFooterView(this)
            }

        } else {

            if (myTeachOrderCourse?.myClass == null || myTeachOrderCourse?.myClass?.isEmpty()!!) {
                if (adapter.hasFooterLayout()) adapter.removeAllFooterView()
            } else {

                val mc = myTeachOrderCourse?.myClass?.get(0)
                // footerView is added only when no footer is attached, so repeated results do not
                // stack copies.
                if (!adapter.hasFooterLayout())
                    footerView?.apply {
                        adapter.addFooterView(this)
                    }
                courseTitleTv?.text = mc?.class_name
                shopNameTv?.text = "${mc?.shop_name} | ${mc?.time}"
            }
        }


    }

    // The footer is updated from the new data before the grid receives a mutable copy of the new
    // slot list.
    override fun queryClassTimeByTeacherSuc(data: MyTeachOrderCourse) {
        this.myTeachOrderCourse = data
        hideLoading()
        // selectIndex points into the previous list; if the new list is shorter or null, no slot
        // is found and flag is cleared. -1 means no slot picked yet.
        if (adapter.selectIndex > -1) flag = data.teachOrderTimeList?.getOrNull(adapter.selectIndex)?.flag ?: false
        updateFootView()
        adapter.setNewInstance(data.teachOrderTimeList.toMutableList())
    }

    // On failure the grid is cleared and the network error view is shown.
    override fun queryClassTimeByTeacherFail(msg: String) {
        hideLoading()
        ToastUtils.showToast(msg)
        adapter.setNewInstance(null)
        showNetError()
    }

    override fun teacherClassBespeakSuc() {
        ToastUtils.showToast("预约成功")
        // Refreshes course info, which in turn re-queries the time slots for the selected date.
        mPresenter?.myTeacherClassInfo(myTeachCourse?.order_id.toString(), myTeachCourse?.class_id.toString())

    }

    override fun teacherClassBespeakFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    override fun teacherClassCancelSuc() {
        ToastUtils.showToast("取消成功")
    }

    override fun teacherClassCancelFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    override fun privateSignSuc() {
        ToastUtils.showToast("打开成功")
    }

    override fun privateSignFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    override fun overClassSuc() {
        TODO("Not yet implemented")
    }

    override fun overClassFail(msg: String) {
        TODO("Not yet implemented")
    }

    override fun myCommentInfoSuc(privateTeachComment: TeachCommentDetail) {
        TODO("Not yet implemented")
    }

    override fun myCommentInfoFail(msg: String) {
        TODO("Not yet implemented")
    }


    companion object {

        /**
         * Intent extra key under which callers pass the MyTeachCourse that initInjector reads.
         */
        const val EXTAL_MY_TEACH_COURSE: String = "my_teach_course"
    }


    // Permission requested by the contact-teacher listener before dialing.
    internal val callPhonePermission = Manifest.permission.CALL_PHONE

}
