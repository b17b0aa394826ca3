/*
 * Lets a user book a session of a bought course: it shows the store, a horizontal date strip and
 * the coaches the store offers on the chosen day, then books a time slot with one of them.
 * initViews copies the launch extras into fields and loads the store details. Only after that load
 * succeeds are the date strip built and the coaches fetched, because loadCoach and both booking
 * calls dereference selectedCalendar, which stays null until the strip picks the today entry.
 * Tapping a coach opens a time dialog, and choosing a slot sends either the regular or the monthly
 * booking request. Success opens the course record screen and closes this one.
 */
package com.ixnoro.module

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ixnoro.R
import com.ixnoro.adapter.ExerciseCalendarAdapter
import com.ixnoro.adapter.HHCHomeCoachAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.home.Store
import com.ixnoro.api.server.ICommonApi
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.ExerciseCalendar
import com.ixnoro.entity.PurchasedCourse
import com.ixnoro.entity.ShopCourse
import com.ixnoro.event.AppointCourseEvent
import com.ixnoro.ext.setInVisible
import com.ixnoro.ext.setVisible
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.im.ChatActivity
import com.ixnoro.utils.CalendarUtil
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.DateFormatUtils
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.TempData
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.amap.MapLocationManager
import com.ixnoro.widget.dialogfragment.AppointTimeDialogFragment
import com.ixnoro.widget.dialogfragment.DialogData
import com.ixnoro.widget.itemdecoration.CommonItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_appoint_course.*

class AppointCourseActivity : BaseActivity<IBasePresenter>() {

    companion object {
        /**
         * Passes every value as a String extra; initViews reads them back under the same keys, so
         * renaming a key here means renaming it there too.
         */
        fun launch(context: Context,shopId: String,productId: String,classId: String,productName: String,
                   surplusClass: String,productType: String,orderId: String,payfee: String,
                   useClassNum: String,productPic: String,quantity: String) {
            val intent = Intent(context, AppointCourseActivity::class.java)
            intent.putExtra("shopId", shopId)
            intent.putExtra("productId", productId)
            intent.putExtra("classId", classId)
            intent.putExtra("productName", productName)
            intent.putExtra("surplusClass", surplusClass)
            intent.putExtra("orderId", orderId)
            intent.putExtra("productType", productType)
            // The parameter is payfee but the key is payFee, and initViews reads payFee.
            intent.putExtra("payFee", payfee)
            intent.putExtra("quantity", quantity)
            intent.putExtra("productPic", productPic)
            intent.putExtra("useClassNum", useClassNum)
            intent.putExtra("surplusClass", surplusClass)
            context.startActivity(intent)
        }
    }

    private lateinit var footerView: View
    private val calendarAdapter: ExerciseCalendarAdapter by lazy { ExerciseCalendarAdapter() }
    private val coachAdapter: HHCHomeCoachAdapter by lazy { HHCHomeCoachAdapter() }
    // Holds the day used for coach queries and bookings. It is null until initCalendarRv runs, and
    // later the calendar strip or the time dialog's date callback replaces it.
    private var selectedCalendar: ExerciseCalendar? = null
    private val courseApi by lazy { RetrofitService.getAPIService(ICourseApi::class.java) }
    private val commonApi by lazy { RetrofitService.getAPIService(ICommonApi::class.java) }
    override fun attachLayoutRes(): Int {
        return R.layout.activity_appoint_course
    }

    override fun initInjector() {

    }

    // Copied from launch extras in initViews; a missing extra leaves the field null.
    private var surplusClass: String? = null
    private var productName: String? = null
    private var productPic: String? = null
    private var quantity: String? = null
    private var classId: String? = null
    private var orderId: String? = null
    private var payfee: String? = null
    private var useClassNum: String? = null
    private var productType: String? = null
    // Set only when a slot is picked in the time dialog, just before a booking request reads them.
    private var beginTime: String? = null
    private var coachTeacherId: String? = null
    private var productId: String? = null
    // Filled by loadShopInfo; the coach loads pass shop?.shopId.toString(), which is the text null
    // while the store has not loaded.
    private var shop: Store? = null
    private var course: ShopCourse? = null
    override fun initViews() {
        StatusBarUtil.setLightMode(this@AppointCourseActivity)
        StatusBarUtil.fitStatusBarHeight(view_default_toolbar_holder)
        tv_default_toolbar_title.text = "选择教练"
        val shopId = intent.getStringExtra("shopId")
        productId = intent.getStringExtra("productId")
        classId = intent.getStringExtra("classId")
        productType = intent.getStringExtra("productType")
        orderId = intent.getStringExtra("orderId")
        payfee = intent.getStringExtra("payFee")
        useClassNum = intent.getStringExtra("useClassNum")
        productPic = intent.getStringExtra("productPic")
        quantity = intent.getStringExtra("quantity")
        surplusClass = intent.getStringExtra("surplusClass")
        productName = intent.getStringExtra("productName")
        tv_appoint_course_name.text = productName
        tv_appoint_course_count.text = "剩余${surplusClass}节课时，本次消耗1节"
        // For product types 4008 and 4007 the remaining-class line is blanked, and slot selection
        // routes them to appointMonthCourse.
        if (productType == "4008" || productType == "4007") {
            tv_appoint_course_count.text = ""
        }
        // Listeners and the coach list are set up before the network call, so its callback can
        // fill them.
        initCoachRv()
        initListener()
        loadShopInfo(shopId)
    }

    private fun initCoachRv() {
        rv_appoint_course_coach.layoutManager = LinearLayoutManager(mContext)
        rv_appoint_course_coach.addItemDecoration(CommonItemDecoration(
                ContextCompat.getColor(rv_appoint_course_coach.context, R.color.group_dividing_line),
                rv_appoint_course_coach.resources.getDimension(R.dimen.dp_1)
                        .toInt(), 0, false, false))
        rv_appoint_course_coach.adapter = coachAdapter
        coachAdapter.setEmptyView(R.layout.empty_no_data)
        tv_appoint_contact_us.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tv_appoint_contact_us.paint.isAntiAlias = true
        tv_appoint_contact_us.setOnClickListener {
            HHCAddEmpriseWXActivity.launch(mContext, "1")
        }
        //设置footer
        footerView = LayoutInflater.from(mContext).inflate(R.layout.footer_time_contact, null, false)
        // The footer repeats the contact link, so it stays reachable under the coach list even
        // when the list is empty.
        val tvContactUs = footerView.findViewById<TextView>(R.id.tv_contact_us)
        tvContactUs.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tvContactUs.paint.isAntiAlias = true
        tvContactUs.setOnClickListener {
            HHCAddEmpriseWXActivity.launch(mContext, "1")
        }
        coachAdapter.addFooterView(footerView)
        coachAdapter.setOnItemClickListener { adapter, view, position ->
            val coach = coachAdapter.getItem(position)
            // Reads the day currently held in selectedCalendar and formats it as year-month-day,
            // the form that loadTime hands to the dialog.
            val date = selectedCalendar!!.timeStamp
            val selectDate = DateFormatUtils.long2Str(date.toLong(), DateFormatUtils.DATE_FORMAT_PATTERN_YMD)//选中的日期
            loadTime(selectDate, coach.teacherId.toString(), coach.realName.toString())
        }
    }

    // On success it stores the shop, draws its header, builds the date strip and then loads
    // coaches, in that order, since loadCoach needs the selectedCalendar the strip sets. A failure
    // only shows a toast and leaves the strip and list empty.
    private fun loadShopInfo(shopId: String?) {
        commonApi.selectShopDetailById(shopId.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({
                    if (it.isSuccess) {
                        shop = it.data
                        data2Store(it.data)
                        initCalendarRv()
                        // The classId from the launch extras is used here as the course key for
                        // the coach query.
                        loadCoach(classId!!, shop?.shopId.toString())
                    } else {
                        ToastUtils.showToast(it.messages)
                    }
                }, {
                    ToastUtils.showToast(it.message)
                })
    }

    private fun loadCourse(shopId: String) {
        showLoadingDialog()
        val version = SPUtils.getLastVersionCode()
        courseApi.selectShopClassByShop(shopId,SPUtils.getUserId(), version.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ response ->
                if (response.isSuccess) {
                    val list = response.data as List<ShopCourse>
                    var realClassId = ""
                    // The loop does not break, so when several entries match, the last one wins. A
                    // productId match takes priority over a classId match and fills classId only
                    // when it was empty.
                    for (item in list) {
                        if (!productId.isNullOrEmpty() && item.productId.toString() == productId!!) {
                            realClassId = item.classId.toString()
                            if (classId.isNullOrEmpty()) {
                                classId = item.classId.toString()
                            }
                            course = item
                        } else if (!classId.isNullOrEmpty() && item.classId.toString() == classId!!) {
                            realClassId = item.classId.toString()
                            course = item
                        }
                    }
                    // If nothing matched, realClassId stays an empty string and is still sent to
                    // loadCoach.
                    loadCoach(realClassId, shop?.shopId.toString())
                }
            }, {
            })
    }

    private fun loadCoach(classId: String, shopId: String) {
        // Coaches are queried for one day only, the formatted day of selectedCalendar.
        val date = selectedCalendar!!.timeStamp
        val selectDate = DateFormatUtils.long2Str(date.toLong(), DateFormatUtils.DATE_FORMAT_PATTERN_YMD)//选中的日期
        courseApi.selectTeacherByShopClass(classId, shopId, selectDate)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                if (it.isSuccess) {
                    val list = it.data as List<*>
                    coachAdapter.setList(it.data)
                }
                else {
                    // Clearing the list on failure lets the adapter show its empty_no_data view
                    // instead of stale coaches from a previous day.
                    coachAdapter.setList(null)
                }
                // Dismisses the loading dialog that the calendar click or loadCourse showed before
                // calling here; both the success and error paths do so.
                hideLoadingDialog()
            }, {
                hideLoadingDialog()
                coachAdapter.setList(null)
            })
    }


    override fun updateViews(isRefresh: Boolean) {

    }

    private fun data2Store(data: Store?) {
        tv_appoint_course_shopName.text = data?.shopName
        val nowLatitude = TempData.getLatitude()
        val nowLongitude = TempData.getLongitude()
        // The store's y_postion is used as latitude and x_postion as longitude, and a missing
        // store or coordinate falls back to 0.0.
        val storeLatitude = data?.y_postion?.toDouble() ?: 0.0

        val storeLongitude = data?.x_postion?.toDouble() ?: 0.0
        // MapLocationManager gives the raw distance between the current location in TempData and
        // the store, and getDistanceByScale is called with scale 2 before the KM label is set.
        val distance = CommonUtils.getDistanceByScale(
            2,
            MapLocationManager.calculateDistance(
                nowLatitude,
                nowLongitude,
                storeLatitude,
                storeLongitude
            )
        )
        tv_appoint_course_shopDistance.text = "距离：${distance}KM"
        // A store whose isOpen() is true gets the label hidden through setInVisible; a null store
        // or one that is not open shows it.
        if (data?.isOpen() == true) {
            tv_appointCourse_open.setInVisible()
        } else {
            tv_appointCourse_open.setVisible()
        }
    }

    private fun initCalendarRv() {
        rv_appoint_course_calendar.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        rv_appoint_course_calendar.adapter = calendarAdapter
        val weekTitle = CalendarUtil.getNext7Days()
        val dateList = ArrayList<ExerciseCalendar>()
        for (item in weekTitle) {
            // Only the entry whose first field is the today label gets the two true flags. isToday
            // is then read to seed selectedCalendar, so if no row carries that label it stays
            // null.
            val calendar = ExerciseCalendar(item[0], item[1], item[2], item[0] == "今天", false, item[0] == "今天", false)
            dateList.add(calendar)
            if (calendar.isToday) {
                selectedCalendar = calendar
            }
        }
        setCalendar(dateList)
    }

    // Fills the strip and wires its click handler. Afterward it marks as selected every item on
    // the same formatted day as selectedCalendar.
    private fun setCalendar(dateList: List<ExerciseCalendar>) {
        calendarAdapter?.setList(dateList)
        calendarAdapter?.setOnItemClickListener { adapter, view, position ->
            for ((j, item) in calendarAdapter!!.data.withIndex()) {
                item.isSelected = j == position
            }
            calendarAdapter?.notifyDataSetChanged()
            selectedCalendar = calendarAdapter?.getItem(position)
            showLoadingDialog()
            // Shows the loader first, because loadCoach hides it when the reload finishes.
            loadCoach(classId!!, shop?.shopId.toString())
        }
        // Compares formatted days rather than raw timestamps, so entries whose timestamps differ
        // within the same day still match.
        if (selectedCalendar != null && calendarAdapter != null && calendarAdapter!!.data != null) {
            for (item in calendarAdapter!!.data) {
                val nowDate = DateFormatUtils.long2Str(item.timeStamp.toLong(), DateFormatUtils.DATE_FORMAT_PATTERN_YMD)
                val selectedDate = DateFormatUtils.long2Str(selectedCalendar!!.timeStamp.toLong(), DateFormatUtils.DATE_FORMAT_PATTERN_YMD)
                item.isSelected = nowDate == selectedDate
            }
        }
    }

    // Builds the slot dialog for one coach on one day. productType!! must have come from the
    // launch extras, or this throws before the dialog shows.
    private fun loadTime(selectDate: String, teacherId: String, realName: String) {
        val dialogFragment =
            AppointTimeDialogFragment(selectDate, realName, productType!!, teacherId)
        dialogFragment.setContactUsBlock {
            toChat()
        }
        // Picking another day inside the dialog overwrites selectedCalendar, so a booking uses
        // that day even though the strip's highlight and coach list stay as they were.
        dialogFragment.setSelectDateCallback {
            selectedCalendar = it
        }
        dialogFragment.setSelectCallback {
            // A slot with isFull equal to 1 is ignored and the dialog stays open.
            if (it.isFull == 1) {
                return@setSelectCallback
            }
            // With no remaining-class count the tap does nothing at all, not even a message.
            if (TextUtils.isEmpty(surplusClass)) {
                return@setSelectCallback
            }
            // Any count above zero books the slot. Zero or less shows a confirm dialog saying the
            // booking limit is reached instead of calling the server.
            if (surplusClass!!.toInt() > 0) {
                beginTime = it.beginTime
                coachTeacherId = teacherId
                if (productType == "4008" || productType == "4007") {
                    appointMonthCourse()    //月度私教约课
                } else {
                    appointCourse()         //常规私教约课
                }
            } else {
                val dialogData = DialogData()
                dialogData.setMessage(
                    "已达到最大约课节数"
                )
                dialogFragment.showConfirmDialog(dialogData, {
                })
            }
        }
        dialogFragment.show(mActivity as FragmentActivity, "appoint_time_list")
    }

    private fun appointCourse() {
        val date = selectedCalendar!!.timeStamp
        var selectDate = DateFormatUtils.long2Str(date.toLong(), DateFormatUtils.DATE_FORMAT_PATTERN_YMD)//选中的日期
        // The request time is the selected day in year-month-day form, a space, then the slot's
        // beginTime text.
        selectDate += (" " + beginTime)
        showLoadingDialog()
        courseApi.shopClassOrder(selectDate,classId,coachTeacherId,SPUtils.getUserId(),orderId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                hideLoadingDialog()
                if (it.isSuccess) {
                    ToastUtils.showToast("预约成功")
                    // The server's response data is handed straight to the record screen.
                    CourseRecordActivity.launch(mContext,it.data)
                    // Posts AppointCourseEvent before finishing; the monthly path below does not
                    // post this event.
                    AppointCourseEvent().post()
                    finish()
                } else {
                    ToastUtils.showToast(it.messages)
                }
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    // Same request timing as appointCourse but uses shopClassMonthOrder. On success the record
    // screen gets a PurchasedCourse built from the launch extras rather than from the response.
    private fun appointMonthCourse() {
        val date = selectedCalendar!!.timeStamp
        var selectDate = DateFormatUtils.long2Str(date.toLong(), DateFormatUtils.DATE_FORMAT_PATTERN_YMD)//选中的日期
        selectDate += (" " + beginTime)
        showLoadingDialog()
        courseApi.shopClassMonthOrder(selectDate,classId,coachTeacherId,SPUtils.getUserId(),orderId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                hideLoadingDialog()
                if (it.isSuccess) {
                    ToastUtils.showToast("预约成功")
                    // Copies only the non-empty extras. surplusClass, productType and quantity are
                    // parsed with toInt, so they must hold whole numbers.
                    val temp = PurchasedCourse()
                    if (!TextUtils.isEmpty(surplusClass)) {
                        temp.surplusClass = surplusClass!!.toInt()
                    }
                    if (!TextUtils.isEmpty(productPic)) {
                        temp.productPic = productPic
                    }
                    if (!TextUtils.isEmpty(useClassNum)) {
                        temp.useclassNum = useClassNum
                    }
                    if (!TextUtils.isEmpty(productName)) {
                        temp.productName = productName
                    }
                    if (!TextUtils.isEmpty(productType)) {
                        temp.productType = productType!!.toInt()
                    }
                    if (!TextUtils.isEmpty(orderId)) {
                        temp.orderId = orderId
                    }
                    if (!TextUtils.isEmpty(payfee)) {
                        temp.payfee = payfee
                    }
                    if (!TextUtils.isEmpty(quantity)) {
                        temp.quantity = quantity!!.toInt()
                    }
                    CourseRecordActivity.launch(mContext,temp)
                    // Finishing removes this screen, so going back from the record screen skips
                    // the booking flow.
                    finish()
                } else {
                    ToastUtils.showToast(it.messages)
                }
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    // Reads the ASK_REPLY system config. The first entry's component1() is parsed as a JSON object
    // whose name, userId and url fields are passed to ChatActivity.
    private fun toChat() {
        RetrofitService.getAPIService(ICommonApi::class.java)
                .sysConfig("ASK_REPLY")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // An empty or unsuccessful response shows the server message instead of
                    // opening a chat.
                    if (it != null && it.isSuccess && it.data != null && it.data!!.size > 0) {
                        val value = it.data!![0].component1()
                        val webName = it.data!![0].web_name
                        val json: JsonObject = JsonParser().parse(value).asJsonObject
                        val url = json.get("url").asString
                        val userId = json.get("userId").asString

                        // The chat opens only after sendSingleMsg succeeds; if that call fails,
                        // nothing happens and no message is shown.
                        RetrofitService.getAPIService(ICommonApi::class.java)
                                .sendSingleMsg("ASK_REPLY", "", "", SPUtils.getUserId())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    ChatActivity.launch(mContext, json.get("name").asString, json.get("userId").asString, json.get("url").asString)
                                }, { })
                    } else {
                        ToastUtils.showToast(it.messages)
                    }
                }, {
                    ToastUtils.showToast(it.message)
                })
    }

    // The toolbar's back icon just closes the screen, with no confirmation.
    private fun initListener() {
        iv_default_toolbar_back.setOnClickListener {
            finish()
        }
    }
}
