/*
 * Shows one store's machines in a three-column grid and lets the user book one. On start it fills
 * the store header from TempData.store and asks the presenter for that store's machine statuses,
 * which come back through setMachineData into one shared list. Tapping a machine with status 0
 * records its position. The booking button sends that machine to the presenter, and success opens
 * a confirmation screen under request code 0. The machine list reloads on return from that screen,
 * after a store change under request 101, and on OpenMachineEvent or CancelMachineAppointEvent.
 */
package com.ixnoro.module

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixnoro.R
import com.ixnoro.adapter.motion.MachineAdapter
import com.ixnoro.api.model.LatLng
import com.ixnoro.api.model.home.Store
import com.ixnoro.api.model.motion.MachineData
import com.ixnoro.event.CancelMachineAppointEvent
import com.ixnoro.event.OpenMachineEvent
import com.ixnoro.ext.goActivity
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.view.motion.IMachineAppointmentView
import com.ixnoro.presenter.impl.motion.MachineApointmentPresenter
import com.ixnoro.presenter.motion.IMachineApointmentPresenter
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.TempData
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.amap.MapLocationManager
import com.ixnoro.widget.dialogfragment.MapNavigationDialogFragment
import java.text.SimpleDateFormat
import java.util.Date
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MachineAppointmentActivity : BaseActivity<IMachineApointmentPresenter>(), IMachineAppointmentView {

    /**
     * Created on first access, which is in initRv.
     */
    private val machineAdapter: MachineAdapter by lazy {
        MachineAdapter()
    }

    /**
     * A single list instance for the activity's life; clicks and booking index into it by
     * position, so it must hold the same order as the adapter shows.
     */
    private val mMachineData = MachineData()
    /**
     * -1 means no machine is picked, and the booking button refuses to act while it stays -1.
     */
    private var mSelectPosition = -1
    /**
     * The store whose machines are shown; the map button and getShopMachine both read it.
     */
    private var shopData: Store? = null

    override fun initInjector() {
        mPresenter = MachineApointmentPresenter(this)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_machine_appointment
    }

    override fun isRegistEventBus(): Boolean {
        return true
    }

    override fun initViews() {
        StatusBarUtil.setDarkMode(this)
        StatusBarUtil.fitStatusBarHeight(findViewById(R.id.view_default_toolbar_holder))

        findViewById<LinearLayout>(R.id.ll_default_toolbar).setBackgroundColor(Color.TRANSPARENT)
        findViewById<ImageView>(R.id.iv_default_toolbar_back).apply {
            setImageResource(R.drawable.back_left_white_36dp)
            setOnClickListener {
                finish()
            }
        }
        findViewById<TextView>(R.id.tv_default_toolbar_title).apply {
            setTextColor(Color.WHITE)
            text = "跑步机预约"
        }
        // The grid and listeners are set up first, and shopData is set before getShopMachine
        // because that call reads shopData's id.
        initRv()
        initListener()
        setShopData(TempData.store)
        getShopMachine()
    }

    private fun initRv() {
        val mRecycleView = findViewById<RecyclerView>(R.id.mRecycleView)
        mRecycleView.layoutManager = GridLayoutManager(mContext, 3)
        mRecycleView.adapter = machineAdapter
        // Only a status 0 machine becomes checked and recorded as the pick; other statuses only
        // clear checkedStatus. The whole list is then handed back to the adapter to redraw.
        machineAdapter.setOnItemClickListener { _, _, position ->
            val machineBean = mMachineData[position]
            if (machineBean.status == 0) {
                machineBean.checkedStatus = true
                mSelectPosition = position
                machineAdapter.setSelectPosition(position)
            } else {
                machineBean.checkedStatus = false
            }
            machineAdapter.setList(mMachineData)
        }
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_map).setOnClickListener {
            if (shopData == null) {
                ToastUtils.showToast("门店信息为空")
                return@setOnClickListener
            }
            // Routes from the user's position to the store; the store's y_postion takes the same
            // slot as getLatitude and x_postion the same slot as getLongitude.
            MapNavigationDialogFragment(
                LatLng(TempData.getLatitude(), TempData.getLongitude()),
                "",
                LatLng(shopData?.y_postion?.toDouble(), shopData?.x_postion?.toDouble()),
                shopData?.shopName.toString()
            ).show(mActivity)
        }

        findViewById<TextView>(R.id.tv_othershop).setOnClickListener {
            SelectNearStoreActivity.launch(mActivity, TempData.area)
        }
        findViewById<Button>(R.id.mBtnAppointment).setOnClickListener {
            if (mSelectPosition == -1) {
                ToastUtils.showToast("请选择可预约机器进行预约")
                return@setOnClickListener
            }
            // Sends the picked machine's deviceMac, the user id and its deviceId as text.
            mPresenter.appointmentMachine(
                mMachineData[mSelectPosition].deviceMac,
                SPUtils.getUserId(),
                mMachineData[mSelectPosition].deviceId.toString()
            )
        }
        findViewById<TextView>(R.id.mTvAppointmentDetail).setOnClickListener {
            goActivity(MachineAppointmentDetailActivity::class.java)
        }
    }

    override fun updateViews(isRefresh: Boolean) {

    }

    /**
     * Both handlers reload the machines on the main thread; they share a name and differ only by
     * event type, which is what EventBus dispatches on.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun openMachineEvent(event: OpenMachineEvent) {
        getShopMachine()
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun openMachineEvent(event: CancelMachineAppointEvent) {
        getShopMachine()
    }

    private fun setShopData(store: Store?) {
        shopData = store
        findViewById<TextView>(R.id.tv_shopname).text = shopData?.shopName
        // Parsing HH:mm puts every time on the same day, and the current time is formatted then
        // parsed again, so only time of day is compared: begin 09:00, end 21:00, now 14:30 counts
        // as open, and both bounds are inclusive.
        val simpleDateFormat = SimpleDateFormat("HH:mm")
        val beginTime = shopData?.shop_begin_time?.let { simpleDateFormat.parse(it) }
        val endTime = shopData?.shop_end_time?.let { simpleDateFormat.parse(it) }
        val currentTime = simpleDateFormat.parse(simpleDateFormat.format(Date()))
        // Missing store coordinates fall back to 0.0.
        val distance = MapLocationManager.calculateDistance(
            TempData.getLatitude(), TempData.getLongitude(),
            store?.y_postion?.toDouble() ?: 0.0, store?.x_postion?.toDouble() ?: 0.0
        )
        findViewById<TextView>(R.id.tv_distance).text = "距离${CommonUtils.getDistanceByScale(2, distance)}KM"
        // Flag 1 picks between the open and resting labels by opening hours, flag 2 gives the
        // construction label, and any other value, including a null store, gives the closed label.
        val status = when (shopData?.shop_flag) {
            1 -> {
                if (beginTime != null && endTime != null && currentTime >= beginTime && currentTime <= endTime) "[营业中...]" else "[休息中...]"
            }
            2 -> "[建设中...]"
            else -> "[停业中...]"
        }
        findViewById<TextView>(R.id.tv_isruning)?.text = status
    }

    override fun setMachineData(machineData: MachineData) {
        // Clearing and refilling keeps the same list instance the click handlers index into by
        // position; a new list comes unpicked, so the previous pick is cleared.
        mMachineData.clear()
        mMachineData.addAll(machineData)
        mSelectPosition = -1
        machineAdapter.setSelectPosition(-1)
        machineAdapter.setList(mMachineData)
    }

    /**
     * Reads the machine at mSelectPosition, so it depends on the pick made before booking.
     */
    override fun setAppointmentSucc(orderId: String) {
        val intent = Intent(this, AppointmentSuccActivity::class.java)
        intent.putExtra("shopName", findViewById<TextView>(R.id.tv_shopname).text)
        intent.putExtra("orderId", orderId)
        intent.putExtra("deviceMac", mMachineData[mSelectPosition].deviceMac)
        intent.putExtra("machineName", mMachineData[mSelectPosition].deviceName)
        // Request code 0 makes onActivityResult reload the machines on return.
        startActivityForResult(intent, 0)
    }

    override fun setAppointmentFail(errMsg: String) {
        ToastUtils.showToast(errMsg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Codes 0 and 1 always reload; 101 acts only on RESULT_OK, taking a Store from the "store"
        // extra before reloading.
        when (requestCode) {
            0 -> {
                getShopMachine()
            }
            1 -> {
                getShopMachine()
            }
            101 -> {
                if (resultCode == Activity.RESULT_OK) {
                    setShopData(data?.getParcelableExtra("store"))
                    getShopMachine()
                }
            }
        }
    }

    /**
     * The result arrives through setMachineData.
     */
    private fun getShopMachine() {
        mPresenter.getMachineStatus(shopData?.shopId.toString())
    }

}
