/*
 * Shows one private-teaching course order: teacher details, remaining class hours, a calendar with
 * bookable time slots and the user's booked classes, plus an end-of-course or review panel. The
 * course passed in the intent seeds myTeachCourse. updateViews asks the presenter for class info,
 * and myTeacherClassInfoSuc replaces myTeachCourse and calls updateTeachInfo, which picks a panel
 * from is_over. The booking panel queries slots for selectDate and time, and the result fills the
 * adapter and decides whether the booking footer is shown. Booking, cancelling and ending the
 * course all re-fetch class info on success, which runs the same cycle again.
 */
package com.ixnoro.module.home.personal

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.framwork.utils.AppUtil
import com.framwork.utils.ImageLoader
import com.framwork.utils.ToastUtils
import com.framwork.utils.helper.recyleview.RecyclerViewHelper
import com.google.android.material.appbar.AppBarLayout
import com.haibin.calendarview.Calendar
import com.ixnoro.R
import com.ixnoro.adapter.home.teach.MyTeachCourseOrderAdapter
import com.ixnoro.adapter.home.teach.MyTeachOrderAdapter
import com.ixnoro.api.model.home.teach.MyTeachCourse
import com.ixnoro.api.model.home.teach.MyTeachOrderCourse
import com.ixnoro.api.model.home.teach.TeachCommentDetail
import com.ixnoro.api.model.home.teach.TeachOrderTime
import com.ixnoro.injector.components.home.privateteach.DaggerMyTeachOrderComponent
import com.ixnoro.injector.modules.home.privateteach.MyTeachOrderModule
import com.ixnoro.module.BigPhotoActivity
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.home.mycourse.ExpressCommentActivity
import com.ixnoro.module.view.home.IMyTeachOrderTimeView
import com.ixnoro.presenter.home.IMyTeachOrderPresenter
import com.ixnoro.utils.LogAppUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.widget.ninegride.NineGridImgLayout
import com.tbruyelle.rxpermissions2.RxPermissions

import de.hdodenhof.circleimageview.CircleImageView

import javax.inject.Inject

/**
 * Acts as the view for IMyTeachOrderPresenter: each presenter request made here reports back
 * through one of the matching Suc/Fail callbacks further down.
 */
class MyTeachOrderActivity : BaseActivity<IMyTeachOrderPresenter>(), IMyTeachOrderTimeView {
    private val TAG = MyTeachOrderActivity::class.java.simpleName
    /**
     * Set by Dagger in initInjector, so it must be injected before initViews touches it. It holds
     * time slots (TeachOrderTime) followed by the user's classes
     * (MyTeachOrderCourse.MyTeachClass), and its selectIndex holds the position of the chosen
     * slot.
     */
    @Inject
    lateinit var adapter: MyTeachCourseOrderAdapter
    lateinit var adapter2: MyTeachOrderAdapter


    /**
     * Both are written by the app bar offset listener; total is the bar's full scroll range.
     */
    private var alpha: Float = 0f
    private var total = 0

    /**
     * Request code for ExpressCommentActivity; onActivityResult reloads class info only for this
     * code with RESULT_OK.
     */
    private val REQEST_COMMNET = 1002

    /**
     * Time of the last clicked slot; booking sends it as selectDate + " " + time + ":00".
     */
    private var time: String = ""

    /**
     * Date in year-month-day form, with month and day padded by getTimeStr. initListener sets it
     * to the calendar's current day, and clicked days replace it.
     */
    private var selectDate: String? = ""


    private val map: ArrayMap<String, String> = ArrayMap()

    /**
     * Requested through RxPermissions before any call to the teacher's phone.
     */
    internal val callPhonePermission = Manifest.permission.CALL_PHONE

    /**
     * Remaining class hours from updateTeachInfo; null when class_count is missing.
     */
    var limit: Int? = 0

    /**
     * Footer holding the book button. It is inflated once in initViews and attached only while the
     * selected slot's flag is true.
     */
    private var footerView2: View? = null
    private var cardBtn: Button? = null
    private var cancelBtn: Button? = null
    private var shopNameTv: TextView? = null
    private var courseTitleTv: TextView? = null
    /**
     * flag of the selected slot; decides whether footerView2 is attached.
     */
    private var flag: Boolean = false
    /**
     * Read from SPUtils in initInjector; presenter calls that need it are guarded by a null check.
     */
    private var usrId: String? = null
    override fun attachLayoutRes(): Int {
        return R.layout.activity_teach_order
    }


    /**
     * Starts as the intent extra and is replaced by each myTeacherClassInfoSuc result.
     */
    internal var myTeachCourse: MyTeachCourse? = null
    /**
     * Last slot query result; the cancel listener cancels the first entry of its myClass.
     */
    private var myTeachOrderCourse: MyTeachOrderCourse? = null
    /**
     * Reads the extra and the user id first, then builds the component that injects adapter and
     * the presenter.
     */
    override fun initInjector() {
        if (intent.hasExtra(EXTAL_MY_TEACH_COURSE)) {
            myTeachCourse = intent.getParcelableExtra(EXTAL_MY_TEACH_COURSE)
        }
        usrId = SPUtils.get("user_id", "")
        DaggerMyTeachOrderComponent.builder()
                .applicationComponent(appComponent)
                .myTeachOrderModule(MyTeachOrderModule(this))
                .build()
                .inject(this)
    }

    /**
     * Switches status bar and toolbar styling only at the two ends of the scroll. An offset of 0
     * (fully expanded) gives white title and back icon. With total 300, an offset of -300 (fully
     * collapsed) gives light mode with dark title and black icon. Offsets in between keep the
     * current look.
     */
    private fun initAppBar() {
        val appBarLayout = findViewById<AppBarLayout>(R.id.appBarLayout)
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
                override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                    total = appBarLayout.totalScrollRange
                    // No scroll range means nothing to compare against, and it also keeps total
                    // out of the division below.
                    if (total <= 0) return

                    alpha = 1 - Math.abs(verticalOffset / total).toFloat()

                    if (verticalOffset == 0) {
                        StatusBarUtil.setDarkMode(this@MyTeachOrderActivity)
                        StatusBarUtil.setTranslucentForCoordinatorLayout(this@MyTeachOrderActivity, 0)
                        findViewById<TextView>(R.id.title_tv).setTextColor(ContextCompat.getColor(applicationContext, R.color.white))
                        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.back_left_white_36dp)
                    } else if (Math.abs(verticalOffset) >= total) {
                        StatusBarUtil.setLightMode(this@MyTeachOrderActivity)
                        findViewById<TextView>(R.id.title_tv).setTextColor(ContextCompat.getColor(applicationContext, R.color.title))
                        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.back_left_black_24dp)
                    }
                }
            })
        }
    }

    /**
     * Slot clicks change the selection and footer and then re-query. Child clicks on class rows
     * sign in or cancel.
     */
    private fun initAdapter() {
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val item = adapter.getItem(position)
                if (item is TeachOrderTime) {
                    // Clicking the slot that is already selected does nothing, so no duplicate
                    // query is sent.
                    if (this@MyTeachOrderActivity.adapter.selectIndex == position) return
                    this@MyTeachOrderActivity.adapter.selectIndex = position
                    time = item.time
                    LogAppUtil.d(TAG, "time=" + time)
                    flag = item.flag
                    // Redraws every row so they bind with the new selectIndex.
                    adapter.notifyDataSetChanged()
                    if (flag) {
                        // Removing all footers before adding keeps footerView2 from being attached
                        // twice.
                        if (adapter.hasFooterLayout()) {
                            adapter.removeAllFooterView()
                        }
                        val footer = footerView2
                        if (footer != null) {
                            adapter.addFooterView(footer)
                        }
                    } else {
                        if (adapter.hasFooterLayout()) {
                            val footer = footerView2
                            if (footer != null) {
                                adapter.removeFooterView(footer)
                            }
                        }
                    }
                    // Re-queries slots for the current date with the newly picked time.
                    if (null != usrId) {
                        mPresenter.queryClassTimeByTeacher(myTeachCourse?.teacher_id.toString(), myTeachCourse?.class_id.toString(), selectDate!!, time, myTeachCourse?.order_id.toString(), usrId!!)
                    }
                } else if (item is MyTeachOrderCourse.MyTeachClass) {

                }
            }
        })
        adapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val item = adapter.getItem(position)
                // Only class rows react. The sign button uses the course's class_id, while cancel
                // uses the clicked class's own id.
                if (item is MyTeachOrderCourse.MyTeachClass) {
                    when (view.id) {
                        R.id.motion_course_def_btn -> {
                            if (null != usrId) {
                                mPresenter.privateSign(myTeachCourse?.class_id.toString(), usrId!!)
                            }
                        }
                        R.id.motion_course_order_tv -> {
                            mPresenter.teacherClassCancel(item.id.toString())
                        }
                    }
                }
            }
        })
    }


    /**
     * Remaining hours are class_count minus class_seq, so 10 bought with class_seq 3 shows 7.
     * is_over then picks one panel. 0 shows booking and queries slots. 3 shows the end-course
     * prompt. 1 or 2 shows the comment prompt when isComment is 0, otherwise the submitted review.
     * Null or other values leave the panels unchanged and still query slots.
     */
    private fun updateTeachInfo() {
        findViewById<TextView>(R.id.course_all_hours_tv).text = "已购买：${myTeachCourse?.class_count}课时，"
        findViewById<TextView>(R.id.course_name_tv).text = "课程：${myTeachCourse?.class_name}"
        var residue: Int? = null
        if (myTeachCourse != null) {
            val used = myTeachCourse!!.class_seq
            val all = myTeachCourse?.class_count?.toInt()
            if (all != null) {
                residue = (all - used)
            }
        }
        limit = residue
        val residueHoursTv = findViewById<TextView>(R.id.course_residue_hours_tv)
        residueHoursTv.text = "还剩" + limit + "课时"
        ImageLoader.load(this, myTeachCourse?.teacherAvatar, findViewById(R.id.vip_header_civ))
        findViewById<TextView>(R.id.teach_name_tv).text = myTeachCourse?.teacherName
        val ratingBar = findViewById<RatingBar>(R.id.rating_bar)
        // Star rating comes straight from teacherStars.
        ratingBar.rating = myTeachCourse?.teacherStars?.toFloat()!!


        val isOver = myTeachCourse?.is_over
        if (isOver != null && 0 == isOver) {
            findViewById<LinearLayout>(R.id.comment_ll)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.teach_complete_ll)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.teach_order_ll).visibility = View.VISIBLE
            if (null != usrId && selectDate != null) {

                mPresenter.queryClassTimeByTeacher(myTeachCourse?.teacher_id.toString(), myTeachCourse?.class_id.toString(), selectDate!!, time, myTeachCourse?.order_id.toString(), usrId!!)
            }
        } else if (isOver != null && 3 == isOver) {
            findViewById<LinearLayout>(R.id.comment_ll)?.visibility = View.GONE
            // The evaluate_btn handler in initListener matches this label: for value 3 it calls
            // overClass.
            findViewById<LinearLayout>(R.id.teach_complete_ll)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.teach_order_ll).visibility = View.GONE
            findViewById<TextView>(R.id.evaluate_tv)?.text = "恭喜您！您已完成所有课程，请确认结课。若您未操作确认结课，在7天后系统会自动结课。"
            findViewById<Button>(R.id.evaluate_btn)?.text = "确认结课"
        } else if ((isOver != null) && (1 == isOver || 2 == isOver)) {
            // isComment 0 means no review is submitted yet, so the button leads to
            // ExpressCommentActivity.
            if (null != myTeachCourse && 0 == myTeachCourse?.isComment) {
                findViewById<LinearLayout>(R.id.comment_ll)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.teach_complete_ll)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.teach_order_ll).visibility = View.GONE
                findViewById<TextView>(R.id.evaluate_tv)?.text = "恭喜您，您已完成所有课程，请对教练进行评分。"
                findViewById<Button>(R.id.evaluate_btn)?.text = "发表评论"
            } else {
                findViewById<LinearLayout>(R.id.comment_ll)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.teach_complete_ll)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.teach_order_ll).visibility = View.GONE
                // Existing review is loaded and shown by myCommentInfoSuc.
                mPresenter.myCommentInfo(myTeachCourse?.order_id.toString())
            }
        } else {
            if (null != usrId && selectDate != null) {

                mPresenter.queryClassTimeByTeacher(myTeachCourse?.teacher_id.toString(), myTeachCourse?.class_id.toString(), selectDate!!, time, myTeachCourse?.order_id.toString(), usrId!!)
            }
        }
    }

    /**
     * initListener runs before any slot query so selectDate already holds the calendar's current
     * day. initAdapter needs the adapter attached to the RecyclerView first.
     */
    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        initToolBar(findViewById(R.id.toolbar), true, "")
        initAppBar()
        initListener()
        RecyclerViewHelper.initRecyclerViewG(this, findViewById(R.id.rv), adapter, 5)
        initAdapter()
        val headerCiv = findViewById<CircleImageView>(R.id.vip_header_civ)

        headerCiv?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // No avatar means no preview; otherwise BigPhotoActivity opens a one-item list at
                // index 0.
                if (myTeachCourse?.teacherAvatar.isNullOrEmpty()) return
                val listUrl = arrayListOf<String>()
                listUrl.add(myTeachCourse?.teacherAvatar!!)
                BigPhotoActivity.launch(this@MyTeachOrderActivity, listUrl, 0)
            }
        })

        // Inflated without a parent; it is shown only when added as the adapter footer.
        footerView2 = layoutInflater.inflate(R.layout.footer2_teach_order_time, null)
        val orderBtn = footerView2?.findViewById<Button>(R.id.order_btn)
        orderBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ToastUtils.showToast("预约")
                // Sends the slot as date plus time plus ":00" and the course's class_count and
                // class_seq as strings. Success reloads class info.
                mPresenter.teacherClassBespeak(myTeachCourse?.teacher_id.toString(), myTeachCourse?.class_id.toString(), selectDate + " " + time + ":00", myTeachCourse?.class_count.toString(), myTeachCourse?.class_seq.toString(), myTeachCourse?.order_id.toString(), usrId!!)
            }

        })
        this@MyTeachOrderActivity.cardBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (null != usrId) {
                    mPresenter.privateSign(myTeachCourse?.class_id.toString(), usrId!!)
                }
            }
        })
        // Does nothing when the last query returned no classes; otherwise cancels the first one.
        this@MyTeachOrderActivity.cancelBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (myTeachOrderCourse?.myClass.isNullOrEmpty()) return
                mPresenter.teacherClassCancel(myTeachOrderCourse?.myClass?.get(0)?.id.toString())
            }
        })
    }

    /**
     * A submitted comment changes isComment, so class info is reloaded and updateTeachInfo
     * switches to the review panel.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQEST_COMMNET && resultCode == Activity.RESULT_OK) {
            mPresenter.myTeacherClassInfo(myTeachCourse?.order_id.toString(), myTeachCourse?.class_id.toString())
        }
    }

    /**
     * Pads to two digits: 7 becomes "07", while 12 stays "12".
     */
    private fun getTimeStr(month: Int) = if (month < 10) "0$month" else month.toString()


    /**
     * Wires the calendar header, date selection, the teacher call button, month arrows and the
     * evaluate button.
     */
    private fun initListener() {
        findViewById<TextView>(R.id.time_tv).text = "${findViewById<com.haibin.calendarview.CalendarView>(R.id.calendarView).curYear}年${findViewById<com.haibin.calendarview.CalendarView>(R.id.calendarView).curMonth}月"
        findViewById<com.haibin.calendarview.CalendarView>(R.id.calendarView).setOnMonthChangeListener(object : com.haibin.calendarview.CalendarView.OnMonthChangeListener {
            override fun onMonthChange(year: Int, month: Int) {
                findViewById<TextView>(R.id.time_tv).text = "${year}年${month}月"
            }
        })
        findViewById<com.haibin.calendarview.CalendarView>(R.id.calendarView).setOnCalendarSelectListener(object : com.haibin.calendarview.CalendarView.OnCalendarSelectListener {
            override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                // Only user taps change selectDate and trigger a query; selections made by the
                // calendar itself are ignored.
                if (isClick) {
                    selectDate = "${calendar?.year}-${getTimeStr(calendar?.month!!)}-${getTimeStr(calendar.day)}"
                    if (null != usrId) {
                        mPresenter.queryClassTimeByTeacher(myTeachCourse?.teacher_id.toString(), myTeachCourse?.class_id.toString(), selectDate!!, time, myTeachCourse?.order_id.toString(), usrId!!)
                    }
                }
            }

            // Shows the out-of-range day as a toast and writes it to the log.
            override fun onCalendarOutOfRange(calendar: Calendar?) {
                val msg = String.format("%s : OutOfRange", calendar)
                ToastUtils.showToast(msg)
                LogAppUtil.d(TAG, "msg" + msg)
            }
        })
        // Default date is the calendar's current day, so the first slot query has a date even
        // before any tap.
        selectDate = "${findViewById<com.haibin.calendarview.CalendarView>(R.id.calendarView).curYear}-${getTimeStr(findViewById<com.haibin.calendarview.CalendarView>(R.id.calendarView).curMonth)}-${getTimeStr(findViewById<com.haibin.calendarview.CalendarView>(R.id.calendarView).curDay)}"
        findViewById<TextView>(R.id.contact_teach_tv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val phone = myTeachCourse?.teacherphone
                // Empty or null phone stops here with a toast. Otherwise the call is placed only
                // after CALL_PHONE is granted, and an error from the request shows a toast.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(getString(R.string.phone_empty))
                    return
                }
                val rxPermissions = RxPermissions(this@MyTeachOrderActivity)
                rxPermissions.request(callPhonePermission).subscribe({ granted ->
                    if (granted!!) {
                        AppUtil.callPhone(phone, this@MyTeachOrderActivity)
                    }
                }, { throwable -> ToastUtils.showToast(getString(R.string.need_request_permission)) })
            }
        })
        // Arrows move the calendar one month back or forward with animation; onMonthChange then
        // updates the header label.
        findViewById<ImageView>(R.id.order_time_reduce_iv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<com.haibin.calendarview.CalendarView>(R.id.calendarView).scrollToPre(true)
            }
        })
        findViewById<ImageView>(R.id.order_time_add_iv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<com.haibin.calendarview.CalendarView>(R.id.calendarView).scrollToNext(true)
            }
        })
        // Acts on is_over the same way updateTeachInfo labels the button: 0 does nothing, 3 ends
        // the course, and 1 or 2 with isComment 0 opens the comment screen for a result.
        findViewById<Button>(R.id.evaluate_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val isOver = myTeachCourse?.is_over
                if (isOver != null && 0 == isOver) {

                } else if (isOver != null && 3 == isOver) {
                    mPresenter.overClass(myTeachCourse?.order_id.toString())
                } else if (isOver != null && (1 == isOver || 2 == isOver)) {
                    if (null != myTeachCourse && 0 == myTeachCourse!!.isComment) {
                        val intent = Intent(this@MyTeachOrderActivity, ExpressCommentActivity::class.java)
                        intent.putExtra("class_id", myTeachCourse?.class_id.toString())
                        intent.putExtra("teacher_id", myTeachCourse?.teacher_id.toString())
                        intent.putExtra("order_id", myTeachCourse?.order_id.toString())
                        intent.putExtra("class_teach", myTeachCourse?.teacherName)
                        intent.putExtra("course_name", myTeachCourse?.class_name)
                        // ExpressCommentActivity receives the ids and names as strings, plus type
                        // 1.
                        intent.putExtra("type", 1)
                        startActivityForResult(intent, REQEST_COMMNET)
                    }
                }

            }
        })
    }

    /**
     * Each refresh starts from class info; the slot query follows from updateTeachInfo.
     */
    override fun updateViews(isRefresh: Boolean) {
        mPresenter.myTeacherClassInfo(myTeachCourse?.order_id.toString(), myTeachCourse?.class_id.toString())
    }

    /**
     * Stores the fresh course before re-rendering, since updateTeachInfo and every later action
     * read myTeachCourse.
     */
    override fun myTeacherClassInfoSuc(myTeachCourseInfo: MyTeachCourse) {
        myTeachCourse = myTeachCourseInfo
        updateTeachInfo()
    }

    override fun myTeacherClassInfoFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * Same footer rule as the slot click. With flag false it removes all footers, not just
     * footerView2.
     */
    private fun updateFootView() {
        if (flag) {
            if (adapter.hasFooterLayout()) {
                adapter.removeAllFooterView()
            }
            val footer = footerView2
            if (footer != null) {
                adapter.addFooterView(footer)
            }
        } else {
            if (adapter.hasFooterLayout()) {
                adapter.removeAllFooterView()
            }
        }
    }


    override fun queryClassTimeByTeacherSuc(data: MyTeachOrderCourse) {
        myTeachOrderCourse = data
        hideLoading()
        // Reloads flag from the slot at the kept selection in the new list, so the footer matches
        // the refreshed slot state.
        if (adapter.selectIndex > -1) {
            flag = data.teachOrderTimeList[adapter.selectIndex].flag
        }
        updateFootView()
        // Slots come first and the user's classes after, in one list for the multi-type adapter.
        val _list = arrayListOf<MultiItemEntity>()
        _list.addAll(data.teachOrderTimeList)
        _list.addAll(data.myClass)
        adapter.setList(_list)
    }

    override fun queryClassTimeByTeacherFail(msg: String) {
        hideLoading()
        ToastUtils.showToast(msg)
        // Empties the list before showing the network error view.
        adapter.setNewInstance(null)
        showNetError()
    }

    /**
     * Booking, cancelling and ending the course all reload class info, which recomputes remaining
     * hours and re-queries slots.
     */
    override fun teacherClassBespeakSuc() {
        ToastUtils.showToast("预约成功")
        mPresenter.myTeacherClassInfo(myTeachCourse?.order_id.toString(), myTeachCourse?.class_id.toString())
    }

    override fun teacherClassBespeakFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    override fun teacherClassCancelSuc() {
        ToastUtils.showToast("取消成功")
        mPresenter.myTeacherClassInfo(myTeachCourse?.order_id.toString(), myTeachCourse?.class_id.toString())
    }

    override fun teacherClassCancelFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * Signing in only shows a toast; nothing is reloaded.
     */
    override fun privateSignSuc() {
        ToastUtils.showToast("打开成功")
    }

    override fun privateSignFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    override fun overClassSuc() {
        ToastUtils.showToast("结课成功")
        mPresenter.myTeacherClassInfo(myTeachCourse?.order_id.toString(), myTeachCourse?.class_id.toString())
    }

    override fun overClassFail(msg: String) {
        ToastUtils.showToast(msg)
    }


    /**
     * Fills the submitted review. The three ratings are set as floats and labelled through
     * getRatingStr. The teacher's reply row is hidden when that reply is null or empty.
     */
    override fun myCommentInfoSuc(teachCommentDetail: TeachCommentDetail) {
        findViewById<TextView>(R.id.et_comment_content)?.text = teachCommentDetail.myComment.comment
        findViewById<NineGridImgLayout>(R.id.nine_grid_il)?.setUrlList(teachCommentDetail.myComment.urlList)
        findViewById<RatingBar>(R.id.level_rating_bar).rating = teachCommentDetail.myComment.class_result.toFloat()
        findViewById<RatingBar>(R.id.teach_rating_bar).rating = teachCommentDetail.myComment.teacher_result.toFloat()
        findViewById<RatingBar>(R.id.shop_rating_bar).rating = teachCommentDetail.myComment.area_result.toFloat()
        findViewById<TextView>(R.id.course_r_tv).text = getRatingStr(teachCommentDetail.myComment.class_result)
        findViewById<TextView>(R.id.teach_r_tv).text = getRatingStr(teachCommentDetail.myComment.teacher_result)
        findViewById<TextView>(R.id.shop_r_tv).text = getRatingStr(teachCommentDetail.myComment.area_result)

        if (teachCommentDetail.teacherComment?.comment.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.rep_comment_ll)?.visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.rep_comment_ll)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.coach_evaluate_tv)?.text = teachCommentDetail.teacherComment?.comment
        }

    }

    override fun myCommentInfoFail(msg: String) {
        ToastUtils.showToast(msg)
    }


    companion object {
        /**
         * Key for the MyTeachCourse Parcelable read in initInjector.
         */
        const val EXTAL_MY_TEACH_COURSE = "my_teach_course"
    }

    /**
     * Both 0 and 1 map to the lowest label. Values outside 0 to 5 give an empty string.
     */
    private fun getRatingStr(rating: Int): String {
        return when (rating) {
            0 -> "非常差"
            1 -> "非常差"
            2 -> "差"
            3 -> "一般"
            4 -> "好"
            5 -> "非常好"
            else -> ""
        }
    }

}
