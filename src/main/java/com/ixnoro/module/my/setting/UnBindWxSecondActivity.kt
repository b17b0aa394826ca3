/*
 * Shows an SMS verification step that has to pass before the server unlinks a social login from
 * the account. initViews reads the phone number and unbind type from the intent, shows the number
 * and sends a code right away. A successful send starts a countdown that hides the confirm button
 * and disables the resend button until the countdown ends. When the code input reports complete,
 * the confirm button replaces the countdown button. Confirming calls unBindWXQQ, and the single
 * countdown subscription kept in disposable is released before a restart or in onDestroy.
 */
package com.ixnoro.module.my.setting

import android.view.View

import butterknife.OnClick

import com.framwork.base.IBasePresenter
import com.framwork.utils.ToastUtils
import com.framwork.utils.helper.RxHelper
import com.ixnoro.R
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.my.UserMsgData
import com.ixnoro.utils.MD5Util
import com.ixnoro.api.model.user.SMSInfoRes
import com.ixnoro.api.server.IUserApi
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_unbind_weixin_next.*

class UnBindWxSecondActivity : BaseActivity<IBasePresenter>() {


    private val mApi = RetrofitService.getAPIService(IUserApi::class.java)

    // Passed as the count to RxHelper.countdown, and each emitted value is shown as remaining
    // seconds on the resend button.
    private val TIME_OUT = 60
    // Holds the running countdown subscription, assigned in onSubscribe and cleared by
    // cancelTimer, so only one countdown is tracked at a time.
    var disposable: Disposable? = null
    var phone = ""
    var type = ""



    override fun initInjector() {}


    override fun initViews() {
        StatusBarUtil.setLightMode(this)

        // Both extras are stored in fields because sendMsg and unBind read them later, and sendMsg
        // is already called a few lines below.
        phone = intent.getStringExtra("phone")
        type = intent.getStringExtra("unbind_type")
        tv_current_phone.text = "当前手机号+86$phone"

        // This swap is the reverse of setTimeRep, which shows the countdown button and hides the
        // confirm button.
        input_code_vet.setInputCompleteListener { _, _ ->
            btn_countdown.visibility = View.GONE
            btn_confirm_unbind.visibility = View.VISIBLE
        }
        sendMsg()
        input_code_vet.requestFocus()

    }

    override fun updateViews(isRefresh: Boolean) {


    }

    @OnClick(R.id.btn_confirm_unbind, R.id.back_iv, R.id.btn_countdown)
    fun onclicked(view: View) {

        when (view.id) {
            R.id.back_iv -> {
                finish()
            }

            R.id.btn_confirm_unbind -> {


                // An empty code and a short code get different prompts, so for example "123" shows
                // the second toast and no request is made.
                if (input_code_vet.getContent().isNullOrEmpty()) {
                    ToastUtils.showToast("请输入验证码")
                } else if (input_code_vet.getContent().length < 4) {
                    ToastUtils.showToast("请补全验证码")
                } else {
                    unBind()
                }

            }

            // Pressing the countdown button sends a new SMS; a successful send restarts the timer.
            R.id.btn_countdown -> {
                sendMsg()
            }
        }
    }


    fun unBind() {
        // The request carries the stored user id, the phone, the type and the entered code, and
        // the response is observed on the main thread through bindToLife().
        mApi.unBindWXQQ(SPUtils.getUserId(), phone, type, input_code_vet.content)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose<DataResponse<UserMsgData>>(bindToLife())
                .subscribe({ userMsgDataDataResponse ->
                    if (userMsgDataDataResponse.isSuccess) {
                        ToastUtils.showToast("取消绑定成功")
                        // Type "1" clears the stored "weixin" value, and any other type clears
                        // "qq".
                        if (type == "1") {
                            SPUtils.put("weixin", "")
                        } else {
                            SPUtils.put("qq", "")
                        }
                        finish()
                    } else if (userMsgDataDataResponse.isTokenFailure) {
                        ToastUtils.showToast("token失效")
                    } else {
                        ToastUtils.showToast(userMsgDataDataResponse.messages)
                    }
                }, { throwable -> ToastUtils.showToast(throwable.message) })
    }

    /**
     * 发送短信
     */

    fun sendMsg() {
        // The second argument is the MD5Util hash of the same phone number. A failed send leaves
        // the current button state untouched.
        mApi.getSMSInfo(phone, MD5Util.getMD5Phone(phone))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose<DataResponse<SMSInfoRes>>(bindToLife())
                .subscribe({ smsInfoResDataResponse ->
                    if (smsInfoResDataResponse.isSuccess) {
                        ToastUtils.showToast("发送成功")
                        // The countdown starts only after the server confirms the send.
                        setTimeRep()
                    } else {
                        ToastUtils.showToast(smsInfoResDataResponse.messages)
                    }
                }, { throwable -> ToastUtils.showToast(throwable.message) })
    }


    override fun onDestroy() {
        super.onDestroy()
        //释放
        cancelTimer()

    }

    // The subscription is disposed only if it is still live, and the field is then nulled so
    // repeated calls do nothing.
    private fun cancelTimer() {
        if (disposable != null) {
            if (!disposable!!.isDisposed) {
                disposable!!.dispose()
            }
            disposable = null
        }
    }

    private fun setTimeRep() {

        btn_countdown.visibility = View.VISIBLE

        btn_confirm_unbind.visibility = View.GONE
        // The previous countdown is stopped first so that a resend doesn't leave two timers
        // writing to the same button.
        cancelTimer()

        RxHelper.countdown(TIME_OUT).subscribe(object : Observer<Any> {

            override fun onSubscribe(disposable: Disposable) {
                // The subscription is kept so cancelTimer can stop it, and the button stays
                // disabled until onComplete.
                this@UnBindWxSecondActivity.disposable = disposable
                btn_countdown!!.isEnabled = false
            }

            override fun onNext(integer: Any) {
                // The value is cast to Number, so an emitted 59 becomes the text "重新发送(59秒)".
                val text = "重新发送(" + (integer as Number).toInt() + "秒)"
                btn_countdown!!.text = text


            }

            override fun onError(throwable: Throwable) {

            }

            // The resend button is usable again only when the countdown finishes normally.
            override fun onComplete() {
                btn_countdown!!.text = "重新发送"
                btn_countdown!!.isEnabled = true
            }
        })
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_unbind_weixin_next
    }


}
