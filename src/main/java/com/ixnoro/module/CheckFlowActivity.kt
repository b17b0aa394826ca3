/*
 * Shows a screen with a transparent, white-text toolbar and a confirm button that opens the
 * scanner for a result. scanCode sends a scanned code and the saved user id to the course API on
 * an IO thread. Back on the main thread, it reacts to the returned status with a toast or by
 * opening ScanGuideActivity. Request failures show the exception message as a toast.
 */
package com.ixnoro.module

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ixnoro.R
import com.ixnoro.api.NetCode
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CheckFlowActivity : BaseActivity<IBasePresenter>() {
    /**
     * The course API is built once, when the activity instance is created, and every scanCode call
     * reuses it.
     */
    private val mApi = RetrofitService.getAPIService(ICourseApi::class.java)

    override fun attachLayoutRes(): Int = R.layout.activity_check_flow

    override fun initInjector() {}

    override fun initViews() {
        StatusBarUtil.setDarkMode(this)
        StatusBarUtil.fitStatusBarHeight(findViewById(R.id.view_default_toolbar_holder))
        (findViewById<View>(R.id.ll_default_toolbar) as LinearLayout).setBackgroundColor(Color.TRANSPARENT)
        (findViewById<View>(R.id.tv_default_toolbar_title) as TextView).apply {
            text = "体测流程"
            setTextColor(Color.WHITE)
        }
        (findViewById<View>(R.id.iv_default_toolbar_back) as ImageView).apply {
            setImageResource(R.drawable.back_left_white_36dp)
            // The back arrow only closes this activity and sets no result.
            setOnClickListener { finish() }
        }

        // The request code identifies the scanner result when it comes back to this activity.
        findViewById<Button>(R.id.mBtnConfirm).setOnClickListener {
            startActivityForResult(
                Intent(this@CheckFlowActivity, CaptureActivity::class.java),
                HHCCaptureActivity.REQUEST_CODE
            )
        }
    }

    override fun updateViews(isRefresh: Boolean) {}

    fun scanCode(qrcode: String) {
        // The request runs on an IO thread and its result arrives on the main thread, where the
        // toasts and startActivity calls must run; bindToLife is applied before subscribing.
        mApi.scanCode(qrcode, SPUtils.getUserId()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ m ->
                when (m.status) {
                    // These four statuses share one success toast; any status not listed in this
                    // when is ignored and shows no message.
                    NetCode.SCAN_DOOR,
                    NetCode.SCAN_RUNNING_MACHINE,
                    NetCode.SCAN_VIP_SELF_INFO,
                    NetCode.SCAN_TEAM_PRIVATE_COURSE -> ToastUtils.showToast("扫码成功")

                    // This status opens ScanGuideActivity on top of this screen, which stays open.
                    NetCode.SCAN_POWERRFUL -> startActivity(
                        Intent(
                            this@CheckFlowActivity,
                            ScanGuideActivity::class.java
                        )
                    )

                    // Shows the server's messages text followed by a fixed suffix.
                    NetCode.SCAN_TI_ZHI_HEAVY -> ToastUtils.showToast(m.messages + "体脂秤")
                }
            }, { e -> ToastUtils.showToast(e.message) })
    }
}
