/*
 * Shows one purchased fitness course for the signed-in user and lets them book, cancel and finish
 * its lessons with a teacher. Data moves through a chain. getTeacherClassInfo asks the presenter
 * for the course, myTeacherClassInfoSuc stores it, and updateTeachInfo fills the header and, while
 * lessons remain, calls queryTrainByTeacher to fetch the slots for the chosen day and time. That
 * reply is merged into one adapter list of time rows followed by booked-class rows. Tab selection,
 * time-row clicks and the booking footer set selectDate, time and flag, which the slot query and
 * the booking request read. Successful book, cancel and finish calls restart the chain so the
 * screen follows the server.
 */
package com.ixnoro.module.home.fitness

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.widget.Button
import android.widget.TextView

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
import com.google.android.material.tabs.TabLayout
import com.ixnoro.R
import com.ixnoro.adapter.home.teach.MyTeachCourseOrderAdapter
import com.ixnoro.api.model.home.teach.MyTeachCourse
import com.ixnoro.api.model.home.teach.MyTeachOrderCourse
import com.ixnoro.api.model.home.teach.TeachCommentDetail
import com.ixnoro.api.model.home.teach.TeachOrderTime
import com.ixnoro.injector.components.home.fitness.DaggerMyFitnessOrderComponent
import com.ixnoro.injector.modules.home.fitness.MyFitnessOrderModule
import com.ixnoro.module.BigPhotoActivity
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.home.mycourse.ExpressCommentActivity
import com.ixnoro.module.view.home.IMyTeachOrderTimeView
import com.ixnoro.presenter.home.IMyTeachOrderPresenter
import com.ixnoro.utils.CalendarUtil
import com.ixnoro.utils.LogAppUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil

import com.tbruyelle.rxpermissions2.RxPermissions

import kotlinx.android.synthetic.main.activity_fitness_order.*

import javax.inject.Inject

/***
 * 体适能 -- 我的预约课
 */
class MyFitnessOrderActivity : BaseActivity<IMyTeachOrderPresenter>(), IMyTeachOrderTimeView {


    /**
     * Log tag used when a time row is picked.
     */
    private val TAG = MyFitnessOrderActivity::class.java.simpleName

    companion object {
        /**
         * Intent extra key for a parcelable course; initInjector reads it before building its own
         * course from the id extras.
         */
        const val EXTAL_MY_TEACH_COURSE = "my_teach_course"
    }

    /**
     * Scroll range of the app bar, refreshed on every offset change and used as the divisor for
     * alpha.
     */
    private var total = 0
    /**
     * Because verticalOffset / total is integer division, this is 1 until the bar is fully
     * collapsed and 0 then; an offset of -150 with a range of 300 gives 1, and an offset of -300
     * gives 0.
     */
    private var alpha: Float = 0.toFloat()
    private var cardBtn: Button? = null
    private var cancelBtn: Button? = null
    /**
     * Footer holding the booking button; it is attached under the list only while the selected
     * time row's flag is true.
     */
    private var footerView2: View? = null
    /**
     * teachId and orderId come from intent extras with a default of 0, and are sent as strings
     * with the presenter calls.
     */
    private var teachId: Int = 0
    private var orderId: Int = 0
    /**
     * User id read from shared preferences; presenter calls that need it are skipped while it is
     * null.
     */
    private var usrId: String? = null
    /**
     * Flag of the selected time row, deciding whether footerView2 is attached.
     */
    private var flag: Boolean = false
    /**
     * Last result of the slot query; its booked classes are what the cancel button reads.
     */
    private var myTeachOrderCourse: MyTeachOrderCourse? = null
    private var courseTitleTv: TextView? = null
    private var shopNameTv: TextView? = null

    private val REQEST_COMMNET = 1002
    /**
     * Time of the selected row, joined with selectDate to form the booking start time.
     */
    private var time: String = ""
    /**
     * Date string for the current tab, taken from tabTimeList at the same index.
     */
    private var selectDate: String = ""
    private val map: ArrayMap<String, String> = ArrayMap()
    /**
     * Permission requested through RxPermissions before dialing.
     */
    val callPhonePermission = "android.permission.CALL_PHONE"


    /**
     * Lessons left, computed in updateTeachInfo; it is null when the course or its count is null.
     */
    var limit: Int? = 0

    /**
     * Tab labels and their date strings pair by index, so tabTimeList must be at least as long as
     * tabTitleList or a tab selection throws.
     */
    private val tabTitleList: MutableList<String> = ArrayList()
    private val tabTimeList: MutableList<String> = ArrayList()
    /**
     * Starts at 0, so the first tab's date is used before any selection.
     */
    private var selectedTabIndex = 0

    /**
     * Course being shown; each myTeacherClassInfoSuc replaces it whole, and it supplies the ids
     * and counts for the requests.
     */
    var myTeachCourse: MyTeachCourse? = null

    /**
     * Set by the Dagger component built in initInjector, so it must not be read before injection.
     */
    @Inject
    lateinit var adapter: MyTeachCourseOrderAdapter

    /**
     * Reads the ids from the intent and builds a course carrying orderId and teachId with zero or
     * empty values elsewhere, so requests have a course until the real one arrives; injection runs
     * last.
     */
    override fun initInjector() {

        if (intent.hasExtra(EXTAL_MY_TEACH_COURSE)) {
            myTeachCourse = intent.getParcelableExtra(EXTAL_MY_TEACH_COURSE)
        }

        orderId = intent.getIntExtra("order_id", 0)
        teachId = intent.getIntExtra("teacher_id", 0)
        myTeachCourse = MyTeachCourse(
            0,
            0,
            "",
            0,
            0,
            "",
            orderId,
            "",
            "",
            0,
            teachId,
            "",
            0
        )

        // Falls back to the given default when no id is stored.
        usrId = SPUtils.get("user_id", "")

        // The module is given this activity, so the presenter reports back through the view
        // callbacks below.
        DaggerMyFitnessOrderComponent.builder().applicationComponent(appComponent)
            .myFitnessOrderModule(MyFitnessOrderModule(this))
            .build().inject(this)
    }


    override fun attachLayoutRes(): Int {
        return R.layout.activity_fitness_order
    }

    override fun myCommentInfoSuc(teachCommentDetail: TeachCommentDetail) {

    }

    /**
     * initTime adds the tabs before initTab registers its listener, so adding them does not
     * trigger a slot query.
     */
    override fun initViews() {

        StatusBarUtil.setLightMode(this)
        initToolBar(toolbar, true, "")
        initAppBar()
        initListener()

        RecyclerViewHelper.initRecyclerViewG(this, rv, adapter, 5)
        initAdapter()
        initFootView()
        initTime()
        initTab()
    }

    /**
     * Adds one tab per week title and keeps 7 formatted dates, starting from the date at
     * selectedTabIndex.
     */
    private fun initTime() {
        val dates =  CalendarUtil.getWeekTitle(applicationContext)
        tabTitleList.clear()
        tabTitleList.addAll(dates)

        val formatDates =  CalendarUtil.getNextFormatData(7)
        tabTimeList.clear()
        tabTimeList.addAll(formatDates)

        val count = tabTitleList.size
        for (i in 0 until count) {
            course_tab?.addTab(course_tab.newTab().setText(tabTitleList[i]))
        }
        // Throws if the date list came back empty.
        selectDate = tabTimeList[selectedTabIndex]
    }

    private fun initTab() {

        course_tab?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            // Only a change of position updates selectDate and re-queries, so re-firing the
            // current tab sends no request.
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (selectedTabIndex != tab.position) {
                    selectedTabIndex = tab.position
                    selectDate = tabTimeList[selectedTabIndex]
                    queryTrainByTeacher()
                }
            }
        })

    }

    private fun initAppBar() {
        appBarLayout?.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                total = appBarLayout.totalScrollRange

                // Returns before dividing when the bar cannot scroll, avoiding a division by zero.
                if (total <= 0) return
                alpha = (1 - Math.abs(verticalOffset / total)).toFloat()

                // Only the two end states restyle the bar: fully expanded (offset 0) uses a white
                // title and icon, fully collapsed uses dark ones, and positions in between keep
                // the last style.
                if (verticalOffset == 0) {
                    StatusBarUtil.setDarkMode(this@MyFitnessOrderActivity)
                    StatusBarUtil.setTranslucentForCoordinatorLayout(this@MyFitnessOrderActivity, 0)
                    title_tv.setTextColor(ContextCompat.getColor(applicationContext, R.color.white))
                    toolbar.setNavigationIcon(R.drawable.back_left_white_36dp)
                } else if (Math.abs(verticalOffset) >= total) {
                    StatusBarUtil.setLightMode(this@MyFitnessOrderActivity)
                    title_tv.setTextColor(ContextCompat.getColor(applicationContext, R.color.title))
                    toolbar.setNavigationIcon(R.drawable.back_left_black_24dp)
                }
            }

        })
    }

    private fun initAdapter() {
        adapter.type = 3
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val data = baseQuickAdapter.getItem(position)
                when (data) {
                    is TeachOrderTime -> {
                        // Clicking the row that is already selected does nothing, so no duplicate
                        // query is sent.
                        if (adapter.selectIndex == position) return
                        adapter.selectIndex = position
                        time = data.time
                        LogAppUtil.d(TAG, "time=$time")
                        flag = data.flag
                        baseQuickAdapter.notifyDataSetChanged()

                        // A true flag replaces any footer with the booking footer; a false flag
                        // removes only footerView2.
                        if (flag) {
                            if (baseQuickAdapter.hasFooterLayout()) {
                                baseQuickAdapter.removeAllFooterView()
                            }
                            footerView2?.let {
                                baseQuickAdapter.addFooterView(it)
                            }
                        }else {
                            if (baseQuickAdapter.hasFooterLayout()) {
                                footerView2?.let {
                                    baseQuickAdapter.removeFooterView(it)
                                }
                            }
                        }

                        // Re-queries with the new time so the rows and their flags come from the
                        // server.
                        queryTrainByTeacher()
                    }
                    is MyTeachOrderCourse.MyTeachClass -> {

                    }
                }
            }
        })

        adapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val data = baseQuickAdapter.getItem(position)
                when (data) {
                    is MyTeachOrderCourse.MyTeachClass -> {
                        // Cancel uses the clicked class's own id, while the sign call uses the
                        // course's class_id and the user id; a null course turns that id into the
                        // text "null".
                        when (view.id) {
                            R.id.motion_course_order_tv -> {
                                mPresenter.teacherClassCancel(data.id.toString())
                            }

                            R.id.motion_course_def_btn -> {
                                usrId?.apply {
                                    mPresenter.privateSign(
                                        myTeachCourse?.class_id.toString(),
                                        this
                                    )
                                }

                            }
                        }
                    }
                }
            }

        })
    }

    /**
     * Requests the slots for teachId and the course on selectDate at time; the reply lands in
     * queryClassTimeByTeacherSuc or queryClassTimeByTeacherFail, and nothing is sent while usrId
     * is null.
     */
    private fun queryTrainByTeacher() {
        usrId?.apply {
            mPresenter.queryClassTimeByTeacher(
                teachId.toString(),
                myTeachCourse?.class_id.toString(),
                selectDate,
                time,
                orderId.toString(),
                this
            )
        }
    }

    /**
     * Fills the header from myTeachCourse and chooses between the completed panel and the booking
     * panel.
     */
    private fun updateTeachInfo() {
        course_all_hours_tv.text = "已购买：${(myTeachCourse?.class_count)}课时，"

        course_name_tv.text = "课程：${myTeachCourse?.class_name}"

        // remaining lessons = purchased count - lessons already taken
        limit = myTeachCourse?.let {
            // A class_count of 10 with a class_seq of 3 gives 7 lessons left.
            it.class_count?.toInt()?.minus(it.class_seq)
        }

        // With no lessons left the booking panel hides and no slot query is made; a null limit is
        // treated as lessons remaining.
        if (limit==0){
            teach_complete_ll.visibility = View.VISIBLE
            teach_order_ll.visibility = View.GONE
        }else {
            teach_complete_ll.visibility = View.GONE
            teach_order_ll.visibility = View.VISIBLE
            queryTrainByTeacher()
        }

        course_residue_hours_tv.text = "还剩${limit}课时"

        ImageLoader.load(this, myTeachCourse?.teacherAvatar, vip_header_civ)

        teach_name_tv.text = myTeachCourse?.teacherName
        // Throws when the course has no star value.
        rating_bar.rating = myTeachCourse?.teacherStars!!.toFloat()
    }

    private fun initFootView() {
        // Inflated without a parent so the adapter can attach and detach it as a footer.
        footerView2 = layoutInflater.inflate(R.layout.footer2_teach_order_time, null)

        footerView2?.findViewById<Button>(R.id.order_btn)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                teacherClassBespeak()
            }
        })

        cardBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                usrId?.apply {
                    mPresenter.privateSign(myTeachCourse?.class_id.toString(), this)
                }
            }
        })

        cancelBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val myClass = myTeachOrderCourse?.myClass
                // Returns when no slot result or booked class exists; otherwise it cancels the
                // first booked class.
                if (myClass.isNullOrEmpty()) return

                val mtc = myClass[0]
                mPresenter.teacherClassCancel(mtc?.id.toString())
            }

        })

    }


    /*** 去预约 */
    private fun teacherClassBespeak() {
        val class_id = myTeachCourse?.class_id
        // A time of "09:30" gives "<selectDate> 09:30:00"; if no row was picked, time is empty and
        // the string ends in " :00".
        val start_time = "$selectDate $time:00"


        val total_time = myTeachCourse?.class_count
        val class_seq = myTeachCourse?.class_seq.toString()
        val order_id = orderId.toString()

        // The !! on usrId throws when no user id was loaded.
        mPresenter.teacherClassBespeak(
            teachId.toString(),
            class_id.toString(),
            start_time,
            total_time.toString(),
            class_seq,
            order_id,
            usrId!!
        )

    }


    private fun getTimeStr(month: Int): String {
        // Pads to two digits: 7 becomes "07", 12 stays "12".
        return if (month < 10) "0$month" else month.toString()
    }

    private fun initListener() {
        vip_header_civ?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens the avatar full screen as a one-image list at index 0, only when an avatar
                // exists.
                if (myTeachCourse?.teacherAvatar.isNullOrEmpty()) return
                val list = ArrayList<String>()
                list.add(myTeachCourse!!.teacherAvatar!!)
                BigPhotoActivity.launch(this@MyFitnessOrderActivity, list, 0)
            }
        })


        contact_teach_tv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val phone = myTeachCourse?.teacherphone
                // A null or empty phone shows a toast without asking for permission.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(getString(R.string.phone_empty))
                    return
                }
                val rxPermissions = RxPermissions(this@MyFitnessOrderActivity)
                // The call starts only when permission is granted; a denial does nothing, and an
                // error from the request shows the permission toast.
                rxPermissions.request(callPhonePermission).subscribe({
                    if (it) {
                        AppUtil.callPhone(phone, this@MyFitnessOrderActivity)
                    }
                }) {
                    ToastUtils.showToast(getString(R.string.need_request_permission))
                }
            }
        })

        evaluate_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A value of 3 asks the presenter to finish the class, and 1 or 2 with no comment
                // yet opens the comment screen; any other value, or an existing comment, does
                // nothing.
                val over = myTeachCourse?.is_over

                if (over == 0 //预约了的课
                ) {
                } else if (over == 3) {
                    mPresenter.overClass(myTeachCourse?.order_id.toString())
                } else if ((over == 1 || over == 2)//已结课的课
                    && myTeachCourse?.isComment == 0
                ) {
                    val intent = Intent(this@MyFitnessOrderActivity, ExpressCommentActivity::class.java).apply {
                        putExtra("class_id", myTeachCourse?.class_id.toString())
                        putExtra("teacher_id", myTeachCourse?.teacher_id.toString())
                        putExtra("order_id", myTeachCourse?.order_id.toString())
                        putExtra("class_teach", myTeachCourse?.teacherName)
                        putExtra("course_name", myTeachCourse?.class_name)
                        putExtra("type", 1)
                    }
                    // The result comes back in onActivityResult, which reloads the course on
                    // RESULT_OK.
                    startActivityForResult(intent, REQEST_COMMNET)

                }

            }

        })
    }

    /**
     * Each refresh restarts the chain from the course info request.
     */
    override fun updateViews(isRefresh: Boolean) {
        getTeacherClassInfo()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQEST_COMMNET && resultCode == Activity.RESULT_OK) {
            getTeacherClassInfo()
        }
    }


    override fun myTeacherClassInfoSuc(myTeachCourseInfo: MyTeachCourse) {
        this.myTeachCourse = myTeachCourseInfo
        updateTeachInfo()
    }

    private fun getTeacherClassInfo() {
        mPresenter.myTeacherClassInfo(orderId.toString(), teachId.toString())
    }

    /**
     * On failure the loading view is hidden and the network error view is shown.
     */
    override fun myTeacherClassInfoFail(msg: String) {
        ToastUtils.showToast(msg)
        hideLoading()
        showNetError()
    }

    /**
     * Unlike the click handler, this removes every footer before deciding, so footers never stack.
     */
    private fun updateFootView(){
        if (flag){
            if (adapter.hasFooterLayout()) {
                adapter.removeAllFooterView()
            }
            if (footerView2 != null) {
                adapter.addFooterView(footerView2!!)
            }
        }else {
            if (adapter.hasFooterLayout()){
                adapter.removeAllFooterView()
            }

        }
    }

    /**
     * Keeps the result for the cancel button and syncs the footer with the selected row. It then
     * lists the time rows before the booked-class rows.
     */
    override fun queryClassTimeByTeacherSuc(data: MyTeachOrderCourse) {
        this.myTeachOrderCourse = data
        hideLoading()

        if (adapter.selectIndex>-1){
            // The selected index counts rows from the start of the adapter list, and time rows
            // always come first in that list, so the same index finds the matching entry in the
            // new time list. Its flag then decides whether the booking footer is shown; when the
            // new list has no entry at that index, the footer is hidden.
            val selectTeachOrder = data.teachOrderTimeList.getOrNull(adapter.selectIndex)
            flag = selectTeachOrder?.flag ?: false
        }

        updateFootView()

        val finalData = ArrayList<MultiItemEntity>()

        finalData.addAll(data.teachOrderTimeList)
        finalData.addAll(data.myClass)

        // setList replaces all previous rows, so positions refer to the new list only.
        adapter.setList(finalData)

    }

    override fun queryClassTimeByTeacherFail(msg: String) {
        hideLoading()
        ToastUtils.showToast(msg)
        // Clears the list so slots from an earlier day or time are not left on screen.
        adapter.setNewInstance(null)
        showNetError()
    }

    /**
     * Booking, cancel and finish successes all reload the course info, which in turn refreshes the
     * header and slots; privateSignSuc only shows a toast.
     */
    override fun teacherClassBespeakSuc() {
        ToastUtils.showToast("预约成功")
        getTeacherClassInfo()
    }

    override fun teacherClassBespeakFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    override fun teacherClassCancelSuc() {
        ToastUtils.showToast("取消成功")
        getTeacherClassInfo()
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
        ToastUtils.showToast("结课成功")
        getTeacherClassInfo()
    }

    override fun overClassFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    override fun myCommentInfoFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * Maps 0 and 1 to the same lowest label and 2 to 5 to one label each; any other value returns
     * an empty string.
     */
    private fun getRatingStr(rating: Int): String {
        var ratingStr = ""
        when (rating) {
            0, 1 -> ratingStr = "非常差"

            2 -> ratingStr = "差"

            3 -> ratingStr = "一般"
            4 -> ratingStr = "好"
            5 -> ratingStr = "非常好"
        }
        return ratingStr
    }

}
