/*
 * Confirms a booked machine appointment and lets the user cancel it. initViews fills the shop and
 * machine names from the launching intent and keeps the order id and device MAC. The cancel button
 * opens a confirmation dialog, and only its confirm button asks the injected presenter to cancel
 * with those two values. The presenter reports success through cancelAppointmentSucc, which closes
 * the screen.
 */
package com.ixnoro.module.mation.appointment

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.ixnoro.R
import com.ixnoro.injector.components.motion.DaggerAppointmentSuccComponent
import com.ixnoro.injector.modules.motion.AppointmentSuccModule
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.view.motion.IAppointmentSuccView
import com.ixnoro.presenter.impl.user.WXEntryPresenter
import com.ixnoro.presenter.motion.IAppoinSuccPagePresenter
import com.ixnoro.utils.LogAppUtil
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.widget.dialog.CommonDialog

/**
 * 预约成功界面
 */
class AppointmentSuccActivity: BaseActivity<IAppoinSuccPagePresenter>(), IAppointmentSuccView {
    private val TAG = WXEntryPresenter::class.java.simpleName


    /**
     * Set in initViews from the "orderId" extra, and read again when a cancel is confirmed, so the
     * order must be present in the launching intent.
     */
    private lateinit var orderId:String
    /**
     * Set from the "deviceMac" extra and sent with the order id in the cancel request.
     */
    private lateinit var deviceMac: String

    override fun initInjector() {
        // Builds the Dagger component with this activity as the view, which provides mPresenter.
        DaggerAppointmentSuccComponent.builder()
                .applicationComponent(appComponent)
                .appointmentSuccModule(AppointmentSuccModule(this))
                .build().inject(this)
    }

    override fun initViews() {
        findViewById<TextView>(R.id.mTvShopName).text = intent.getStringExtra("shopName")
        findViewById<TextView>(R.id.mMachineName).text = intent.getStringExtra("machineName")
        deviceMac = intent.getStringExtra("deviceMac")
        orderId = intent.getStringExtra("orderId")
        LogAppUtil.d(TAG,deviceMac)
        StatusBarUtil.setTransparentForImageView(this, null)

        // Runs after the extras are read, so the cancel handler sees the order id and MAC set.
        initListen()
    }

    private fun initListen() {
        // The confirm button and the back arrow both just finish the activity, with no request
        // sent.
        findViewById<Button>(R.id.mBtnConfirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<TextView>(R.id.mBtnCancelAppointment).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The two ids mark the dialog's cancel and confirm views, and the last argument is
                // the question it shows.
                val dialog = CommonDialog(this@AppointmentSuccActivity, R.layout.common_dialog, intArrayOf(R.id.tv_cancel, R.id.tv_Confirm), "确定取消预约吗？")
                dialog.setOnCenterItemClickListener(object : CommonDialog.OnCenterItemClickListener {
                    override fun OnCenterItemClick(dialog: CommonDialog, view: View) {
                        // Only the confirm view starts a cancel request, and a click on tv_cancel
                        // matches no branch here.
                        when (view.id) {
                            R.id.tv_Confirm -> {
                                mPresenter.cancelAppointment(orderId,deviceMac)
                            }
                        }
                    }
                })
                dialog.show()
            }
        })
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_machine_appointment_succ
    }

    override fun updateViews(isRefresh: Boolean) {

    }

    /**
     * Called by the presenter once the cancel succeeds, and closes the screen.
     */
    override fun cancelAppointmentSucc() {
        finish()

    }

    override fun showErrReason(message: String?) {

    }


}
