/*
 * Shows a confirm button that opens the QR capture screen, and offers scanCode, which sends a
 * scanned code with the stored user id to the motion API and reacts to the returned status. The
 * request runs on the IO scheduler, its result is delivered on the main thread, and bindToLife
 * ties the subscription to this activity's lifecycle. Four success statuses show a toast, one
 * status opens ScanGuideActivity, another toasts the server messages with a suffix, and any other
 * status is ignored; a request error toasts its message.
 */
package com.ixnoro.module.mation.healthcheck

import android.content.Intent
import android.widget.Button

import androidx.appcompat.widget.Toolbar

import com.framwork.base.IBasePresenter
import com.framwork.utils.ToastUtils
import com.ixnoro.R
import com.ixnoro.api.DataResponse
import com.ixnoro.api.NetUtil
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IMotionsApi
import com.ixnoro.module.CaptureActivity
import com.ixnoro.module.HHCCaptureActivity
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.SPUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class CheckFlowActivity : BaseActivity<IBasePresenter>() {
    /**
     * Created once per activity instance from the Retrofit service; no presenter is injected, so
     * requests go straight to this API.
     */
    private val mApi: IMotionsApi = RetrofitService.getAPIService(IMotionsApi::class.java) as IMotionsApi
    override fun attachLayoutRes(): Int {
        return R.layout.activity_check_flow
    }

    override fun initInjector() {
    }

    override fun updateViews(isRefresh: Boolean) {

    }

    override fun initViews() {
        findViewById<Button>(R.id.mBtnConfirm).setOnClickListener {
            var intent=Intent(this,CaptureActivity::class.java)
            // Same request code as the appointment list's scanner; the result handler here
            // only calls super, so nothing here passes the scanned value to scanCode.
            startActivityForResult(intent,HHCCaptureActivity.REQUEST_CODE)
        }
        initToolBar(findViewById<Toolbar>(R.id.toolbar), true, "")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    fun scanCode(qrcode: String) {
        var userId = SPUtils.getUserId()
        // The !! throws if the API method returns null instead of an observable.
        mApi.scanCode(qrcode, userId)!!
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLife<DataResponse<Map<String, Any>>>())
                .subscribe(Consumer { dataResponse ->
                    var status: Int? = dataResponse.status
                    // status is nullable, so a response without a status matches none of the
                    // branches and does nothing.
                    if (status == NetUtil.SCAN_DOOR || status == NetUtil.SCAN_RUNNING_MACHINE ||
                            status == NetUtil.SCAN_VIP_SELF_INFO || status == NetUtil.SCAN_TEAM_PRIVATE_COURSE) {
                        ToastUtils.showToast("扫码成功")
                    } else if (status == NetUtil.SCAN_POWERRFUL) {
                        startActivity(Intent(this@CheckFlowActivity, ScanGuideActivity::class.java))
                    } else if (status == NetUtil.SCAN_TI_ZHI_HEAVY) {
                        ToastUtils.showToast(dataResponse.messages.toString() + "体脂秤")
                    }
                }, Consumer { error ->
                    ToastUtils.showToast(error.message)
                })
    }
}
