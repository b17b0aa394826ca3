/*
 * Shows the confirmation screen after a machine appointment, with a transparent toolbar and the
 * shop and machine names taken from the launching intent. The order id and device MAC from the
 * same intent are kept for a cancel request. Cancelling first asks for confirmation in a dialog,
 * then hands both values to the presenter. When the presenter reports success through
 * cancelAppointmentSucc the screen closes, and the confirm button closes it directly.
 */
package com.ixnoro.module

import android.graphics.Color
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixnoro.R
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.view.motion.IAppointmentSuccView
import com.ixnoro.presenter.impl.motion.AppoinSuccPagePresenter
import com.ixnoro.presenter.motion.IAppoinSuccPagePresenter
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.widget.dialogfragment.DialogData

class AppointmentSuccActivity : BaseActivity<IAppoinSuccPagePresenter>(),
    IAppointmentSuccView {
    /**
     * Assigned in initViews only when the launching intent carries a "deviceMac" extra, and the
     * same holds for orderId below; reading either before assignment throws, so a cancel request
     * relies on both extras being present.
     */
    lateinit var deviceMac: String
    lateinit var orderId: String

    override fun attachLayoutRes(): Int = R.layout.activity_machine_appointment_succ

    override fun initInjector() {
        mPresenter = AppoinSuccPagePresenter(this)
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    override fun initViews() {
        StatusBarUtil.setDarkMode(this)
        // Pads the toolbar holder by the status bar height so the transparent toolbar sits below
        // the status bar instead of under it.
        StatusBarUtil.fitStatusBarHeight(findViewById(R.id.view_default_toolbar_holder))
        findViewById<LinearLayout>(R.id.ll_default_toolbar).setBackgroundColor(Color.TRANSPARENT)

        val iv_default_toolbar_back = findViewById<ImageView>(R.id.iv_default_toolbar_back)
        iv_default_toolbar_back.setImageResource(R.drawable.back_left_white_36dp)
        iv_default_toolbar_back.setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_default_toolbar_title).apply {
            setTextColor(Color.WHITE)
            text = "跑步机预约"
        }
        findViewById<TextView>(R.id.mTvShopName).text = intent.getStringExtra("shopName")
        findViewById<TextView>(R.id.mMachineName).text = intent.getStringExtra("machineName")

        if(intent.hasExtra("deviceMac")) deviceMac = intent.getStringExtra("deviceMac")!!
        if(intent.hasExtra("orderId")) orderId = intent.getStringExtra("orderId")!!
        initListen()
    }

    private fun initListen(){
        findViewById<Button>(R.id.mBtnConfirm).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.mBtnCancelAppointment).setOnClickListener {
            showConfirmDialog(DialogData().apply {
                message = "确定取消预约吗？"
                tag = "cancel_appointment"
            }, {
                // Runs only after the user confirms the dialog; the presenter's answer comes back
                // through cancelAppointmentSucc or showErrReason.
                mPresenter.cancelAppointment(orderId = orderId,device_mac = deviceMac)
            })
        }
    }

    override fun cancelAppointmentSucc() {
        finish()
    }

    override fun showErrReason(message: String?) {
    }
}
