/*
 * Shows a bottom sheet for picking a date and time slot to book a partner at a store, then opens
 * the order confirmation screen. Setup runs in a fixed order inside initView: the constructor
 * arguments are copied into fields, the store header is filled, the day grid and time grid are
 * built, and the click listeners are attached. Picking a day fetches that day's slots from the
 * partner API into the time grid. Picking an open slot passes an ownership check and a two-hour
 * lead-time check, may ask for confirmation when the stores differ, and then starts the order
 * activity with the models as JSON.
 */
package com.ixnoro.widget.dialogfragment

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixnoro.R
import com.ixnoro.adapter.partner.HHCPartnerCalendarAdapter
import com.ixnoro.adapter.partner.HHCPartnerDateTimeAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.home.Store
import com.ixnoro.api.server.IPartnerApi
import com.ixnoro.entity.HHCPartnerCourseModel
import com.ixnoro.entity.HHCPartnerDateModel
import com.ixnoro.entity.HHCPartnerDateTimeModel
import com.ixnoro.entity.HHCPartnerModel
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.SelectNearStoreActivity
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.partner.HHCPartnerSureOrderActivity
import com.ixnoro.utils.CalendarUtil
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.DateHelper
import com.ixnoro.utils.DisplayUtils
import com.ixnoro.utils.GsonUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.TempData
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.amap.MapLocationManager
import com.ixnoro.widget.itemdecoration.CommonItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class HHCBottomPartnerDateChoseDialog(val store: Store?,
                                      val courseModel: HHCPartnerCourseModel?,
                                      val partnerModel: HHCPartnerModel?,
                                      val context: FragmentActivity
) : BaseDialogFragment() {


    /**
     * Cast to BaseActivity when a request is made and used as the host by show(), so the activity
     * passed in must be a BaseActivity.
     */
    private var mContext1 = context
    private var calendarAdapter: HHCPartnerCalendarAdapter? = null
    /**
     * Starts as the day whose label marks today, and is replaced on each calendar tap.
     */
    private var selectedCalendar: HHCPartnerDateModel? = null
    private var dateTimeAdapter: HHCPartnerDateTimeAdapter? = null
    val partnerApi by lazy {
        RetrofitService.getAPIService(IPartnerApi::class.java)
    }

    private var myStore:Store? = null
    private var mCourseModel:HHCPartnerCourseModel? = null
    private var mPartnerListModel:HHCPartnerModel? = null

    override fun initView(view: View) {
        super.initView(view)

        // These copies are the ones the later steps read; data2Store and the order flow need them
        // set before they run.
        myStore = store
        mCourseModel = courseModel
        mPartnerListModel = partnerModel
        data2Store()
        initCalendarRv()
        initListener()
    }

    private fun initCalendarRv() {

        // By default only the first three days are shown, as three columns spaced by dp_20.
        var next7Days = CalendarUtil.getNext7Days().take(3)

        var count = 3
        var itemSpace = resources.getDimension(R.dimen.dp_20)
        // These two level values get all seven days, as seven columns with the narrower dp_5
        // spacing so they fit on one row.
        if ("1002" == partnerModel?.level || "1003" == partnerModel?.level){
            next7Days =  CalendarUtil.getNext7Days()
            count = 7
            itemSpace = resources.getDimension(R.dimen.dp_5)
        }


        val rv_partner_detail_calendar = requireView().findViewById<RecyclerView>(R.id.rv_partner_detail_calendar)

        val calendarRvManager = GridLayoutManager(mContext, count)
        calendarRvManager.orientation = GridLayoutManager.VERTICAL
        rv_partner_detail_calendar.layoutManager = calendarRvManager

        val color = ContextCompat.getColor(rv_partner_detail_calendar.context, R.color.transparent)
        val leftRight = rv_partner_detail_calendar.resources.getDimension(R.dimen.dp_0).toInt()
        rv_partner_detail_calendar.addItemDecoration(CommonItemDecoration(color, leftRight, itemSpace.toInt(), true,true))


        calendarAdapter = HHCPartnerCalendarAdapter()
        rv_partner_detail_calendar.adapter = calendarAdapter

        // Each entry from CalendarUtil supplies the week label, the day and the millisecond
        // timestamp at indices 0, 1 and 2.
        val calendars = mutableListOf<HHCPartnerDateModel>()
        next7Days.forEach {
            val model = HHCPartnerDateModel()
            model.week = it[0]
            model.day = it[1]
            model.timeStamp = it[2]
            // Only the entry labelled as today starts selected, so on open the day grid highlights
            // today.
            model.isSelected = model.week == "今天"
            model.isToday = model.week == "今天"
            model.timeStamp?.apply {
                val date = Date(this.toLong())
                // The timestamp is formatted as yyyy-MM-dd, the date string that
                // requestDateTimeData sends to the API.
                model.date = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)
            }
            calendars.add(model)
            if (model.isToday){
                selectedCalendar = model
            }
        }
        setCalendar(calendars)

        /******************************** init DateTime 分割线**********************************/

        val rv_partner_detail_date_time = requireView().findViewById<RecyclerView>(R.id.rv_partner_detail_date_time)

        val timeRvManager = GridLayoutManager(mContext, 4)
        timeRvManager.orientation = GridLayoutManager.VERTICAL
        rv_partner_detail_date_time.layoutManager = timeRvManager

        val dateTimeColor = ContextCompat.getColor(rv_partner_detail_date_time.context, R.color.transparent)
        val leftRight1 = rv_partner_detail_date_time.resources.getDimension(R.dimen.dp_0).toInt()
        val itemSpace1 = rv_partner_detail_date_time.resources.getDimension(R.dimen.dp_10).toInt()
        rv_partner_detail_date_time.addItemDecoration(CommonItemDecoration(dateTimeColor, leftRight1, itemSpace1, true,true))

        dateTimeAdapter = HHCPartnerDateTimeAdapter()
        rv_partner_detail_date_time.adapter = dateTimeAdapter
        dateTimeAdapter?.setEmptyView(R.layout.empty_no_data)
        // The first fetch uses the first day in the list and requires that list to be non-empty.
        requestDateTimeData(calendars.first())

    }

    private fun setCalendar(list: MutableList<HHCPartnerDateModel>) {
        calendarAdapter?.setList(list)
        // The tap handler rewrites isSelected on every item, so exactly one day, the tapped one,
        // stays highlighted before the full redraw.
        calendarAdapter?.setOnItemClickListener { adapter, view, position ->
            adapter.data.forEachIndexed { index, any ->
                val model = any as HHCPartnerDateModel
                model.isSelected = index == position
            }

            calendarAdapter?.notifyDataSetChanged()
            val selectedModel = adapter.data[position] as HHCPartnerDateModel
            selectedCalendar = selectedModel
            // 请求时间列表数据
            requestDateTimeData(selectedModel)
        }
    }


    private fun data2Store(){

        // For a nearby partner, the distance is computed from the current location to the selected
        // store's coordinates. Otherwise the partner model's own shop name and distance are shown
        // unchanged.
        if (mPartnerListModel?.isNear == true){

            requireView().findViewById<TextView>(R.id.tv_partner_shopname).text = myStore?.shopName

            val mCurrentLatitude = TempData.getLatitude()
            val mCurrentLongitude = TempData.getLongitude()
            // y_postion is used as latitude and x_postion as longitude, and a missing value falls
            // back to 0.0.
            val storeLatitude = myStore?.y_postion?.toDouble() ?: 0.0
            val storeLongitude = myStore?.x_postion?.toDouble() ?: 0.0

            val distance = MapLocationManager.calculateDistance(mCurrentLatitude,mCurrentLongitude,storeLatitude, storeLongitude)
            //保留两位小数
            val scaleDis = CommonUtils.getDistanceByScale(2,distance)

            requireView().findViewById<TextView>(R.id.tv_partner_shop_distance).text = "距离我"+scaleDis+"KM"

        }else{
            requireView().findViewById<TextView>(R.id.tv_partner_shopname).text = mPartnerListModel?.shopName
            var distance = mPartnerListModel?.distance
            requireView().findViewById<TextView>(R.id.tv_partner_shop_distance).text = "距离我"+distance+"KM"

        }
    }

    private fun initListener() {
        dateTimeAdapter?.setOnItemClickListener { adapter, view, position ->
            val selectedDateTimeModel = adapter.getItem(position) as HHCPartnerDateTimeModel

            // Booking yourself is refused by comparing the partner id with the logged-in user id
            // as strings.
            if (partnerModel?.partnerId.toString() == SPUtils.getUserId()) {
                ToastUtils.showToast("不能约自己")
            } else {
                // Taps on slots whose status is not available are ignored without any message.
                if (selectedDateTimeModel.status == "available") {


                    //判断时间是否超过两小时
                    if (DateHelper.hoursCurrentBetween(selectedDateTimeModel.time) >= 2) {

                        clickOrderPartnerDateAction(selectedDateTimeModel)

                    } else  ToastUtils.showToast("需提前两小时预约")



                }
            }
        }

        requireView().findViewById<Button>(R.id.bn_partner_close).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tv_partner_shop_change).setOnClickListener {
            // The store picker is launched with this fragment and the current area, but
            // onActivityResult here only delegates to the superclass, so the shown code does not
            // update myStore from the pick.
            SelectNearStoreActivity.launch(this,TempData.area)
        }


    }

    private fun clickOrderPartnerDateAction(selectedDateTimeModel: HHCPartnerDateTimeModel){

        // When the partner's shop and the chosen store match, including when both ids are null,
        // the order screen opens directly. Otherwise the user must first confirm the partner's
        // shop name in a dialog tagged partner_date_order.
        if (mPartnerListModel?.shopId == myStore?.shopId){

            gotoSureOrder(selectedDateTimeModel)

        }else{

            val string = "所选门店为"+mPartnerListModel?.shopName+",是否预约?"
            val dialogData = DialogData()
            dialogData.setMessage(string)
            dialogData.setTag("partner_date_order")
            showConfirmDialog(dialogData, {

                gotoSureOrder(selectedDateTimeModel)

            })
        }

    }

    private fun gotoSureOrder(selectedDateTimeModel: HHCPartnerDateTimeModel){

        // The three models travel as JSON strings under fixed keys, so the order activity has to
        // read these same key names.
        val intent  = Intent(mContext,HHCPartnerSureOrderActivity::class.java)
        intent.putExtra("date", selectedDateTimeModel.time)
        intent.putExtra("partner_course_model", GsonUtil.toJson(mCourseModel))
        intent.putExtra("store", GsonUtil.toJson(myStore))
        intent.putExtra("partner_list_model", GsonUtil.toJson(mPartnerListModel))
        mContext.startActivity(intent)
        // The sheet closes after the order screen is started, so returning from that screen does
        // not show the sheet again.
        dismiss()
    }

    private fun requestDateTimeData(selectDateModel: HHCPartnerDateModel) {
        // A blank course duration is sent as an empty string instead of the text null.
        val duration = if (!TextUtils.isEmpty(courseModel?.duration)) {
            courseModel?.duration.toString()
        } else {
            ""
        }

        // Runs on the IO scheduler, delivers on the main thread, and is composed with the host
        // activity's bindToLife transformer.
        partnerApi.selectPartnerTimeByDate(mCourseModel?.partnerId.toString(), duration, selectDateModel.date.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose((mContext1 as BaseActivity<*>).bindToLife())
                .subscribe({
                    if (it.isSuccess) {
                        dateTimeAdapter?.setList(it.data)
                    } else {
                        // An unsuccessful response and a network error both clear the grid, which
                        // makes the empty_no_data view appear.
                        dateTimeAdapter?.setList(null)
                    }
                }, {
                    dateTimeAdapter?.setList(null)
                })
    }

    override fun getLayoutRes(): Int {
        return R.layout.hhc_partner_date_chose_sheet
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    fun show() {
        super.show(mContext1, "partner_date")
    }

    override fun getHeight(): Int {
        var displayHeight = DisplayUtils.realHeight()
        // The sheet is 65 percent of the real display height, so a 2000 px screen gives 1300 px.
        return (displayHeight * 0.65).toInt()
    }

    override fun onDestroy() {
        super.onDestroy()
    }


}
