/*
 * Shows the account and security settings for the user id held in SPUtils, and lets the user bind
 * or unbind WeChat and QQ, change the phone or password, cancel the account, or log out. bindData
 * copies the stored phone, weixin and qq values into fields, redraws the status labels and starts
 * an asynchronous password check. Every successful bind, unbind or change-bind writes SPUtils
 * first and then calls bindData again, so the labels follow the stored values. Network calls
 * subscribe on the io scheduler, observe on the main thread and are tied to the activity lifecycle
 * through bindToLife. A WeChat bind finishes through a LoginEvent on EventBus, and a QQ bind
 * finishes in a ThirdLoginManager callback; both end in bind with type "1" for WeChat or "2" for
 * QQ.
 */
package com.ixnoro.module

import android.content.Intent
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixnoro.R
import com.ixnoro.api.NetCode
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.MergeAccount
import com.ixnoro.api.model.user.QQUserInfo
import com.ixnoro.api.server.IUserApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.event.LoginEvent
import com.ixnoro.event.LoginOutEvent
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.my.setting.CancellationActivity
import com.ixnoro.utils.HHCVipTimerManager
import com.ixnoro.utils.MD5Util
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.thridlogin.ThirdLoginManager
import com.ixnoro.widget.dialogfragment.DialogData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AccountSettingActivity: BaseActivity<IBasePresenter>(){
    /**
     * Both fields hold an IUserApi service from RetrofitService. mApi serves the password check
     * and the bind and unbind calls; newsApi serves the SMS and change-binding calls.
     */
    private val mApi: IUserApi = RetrofitService.getAPIService(IUserApi::class.java)
    private var newsApi: IUserApi = RetrofitService.getAPIService(IUserApi::class.java)
    /**
     * Snapshot of the stored bindings, refreshed by each bindData call; null or empty means not
     * bound. The WeChat and QQ click handlers read these fields, while the phone row reads
     * SPUtils.getPhone() directly.
     */
    private var phone: String? = null
    private var weixin: String? = null
    private var qq: String? = null
    /**
     * Set only from a successful hasPassword response in checkHasPwd. Until that arrives it stays
     * false, so a tap on the password row takes the not-set path.
     */
    private var hasPwd = false

    /**
     * Delivered on the main thread because isRegistEventBus returns true. Every LoginEvent
     * received here binds WeChat, using whatever open id SPUtils.getOpenId currently returns.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun loginEvent(event: LoginEvent) {
        val openId = SPUtils.getOpenId()
        bindWx(openId)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_account_setting
    }

    override fun initInjector() {
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    /**
     * bindData runs before the listeners are attached, so the fields and labels are filled when
     * the screen first appears.
     */
    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        findViewById<TextView>(R.id.tv_default_toolbar_title).text = "账号与安全"
        bindData()
        //手机相关
        findViewById<LinearLayout>(R.id.ll_account_bindPhone).setOnClickListener {
            if (SPUtils.getPhone().isNullOrEmpty()){
                //未绑定手机
                val intent = Intent(this, InputPhoneActivity::class.java)
                intent.putExtra("type", 4)
                startActivity(intent)
            }else{
                //已经绑定手机
                val intent = Intent(this,ConfirmPhoneActivity::class.java)
                intent.putExtra("type", 11)
                startActivity(intent)
            }
        }
        //微信相关
        findViewById<LinearLayout>(R.id.ll_account_wx).setOnClickListener {
            // Unbinding is offered only if another login method would remain. With WeChat bound
            // and both phone and QQ empty, the toast shows and no dialog opens. With QQ also
            // bound, the confirm dialog opens and unBindWx runs only on confirm.
            if (!weixin.isNullOrEmpty()){
                if (phone.isNullOrEmpty() && qq.isNullOrEmpty()){
                    ToastUtils.showToast("至少绑定QQ、微信、手机号中的一个哦")
                    return@setOnClickListener
                }
                val data = DialogData()
                data.title = "确认解绑该账号？"
                data.message = "解微信账号后将无法继续使用它登录该账号"
                showConfirmDialog(data, {
                    unBindWx()
                })
            }else{
                wakeUpWx()
            }
        }
        //QQ相关
        findViewById<LinearLayout>(R.id.ll_account_qq).setOnClickListener {
            // Mirrors the WeChat rule: QQ can be unbound only while a phone or WeChat binding
            // remains.
            if (!qq.isNullOrEmpty()){
                if (phone.isNullOrEmpty() && weixin.isNullOrEmpty()){
                    ToastUtils.showToast("至少绑定QQ、微信、手机号中的一个哦")
                    return@setOnClickListener
                }
                val data = DialogData()
                data.title = "确认解绑该账号？"
                data.message = "解绑qq账号后将无法继续使用它登录该账号"
                showConfirmDialog(data, {
                    unBindQQ()
                })
            }else{
                wakeUpQQ()
            }
        }
        //密码相关
        findViewById<LinearLayout>(R.id.ll_account_passwordSetting).setOnClickListener {
            // With a password set, an SMS code is requested first and InputSmsActivity follows.
            // Without one, a stored phone is required before ConfirmPhoneActivity opens with type
            // 22.
            if (hasPwd){
                sendCode()
            }else{
                val phone = SPUtils.getPhone()
                if (phone.isNullOrEmpty()){
                    ToastUtils.showToast("请先绑定手机号后再设置密码")
                    return@setOnClickListener
                }
                //跳转到确认手机页面
                val intent = Intent(this,ConfirmPhoneActivity::class.java)
                intent.putExtra("phone", this.phone)
                intent.putExtra("type", 22)
                startActivity(intent)
            }
        }
        //注销
        findViewById<LinearLayout>(R.id.ll_account_deleteAccount).setOnClickListener {
            startActivity(Intent(this,CancellationActivity::class.java))
        }
        //退出登录
        findViewById<Button>(R.id.login_out).setOnClickListener {
            val data = DialogData()
            data.title = "温馨提示"
            data.message = "确认退出登录吗？"
            // logout runs only from the dialog's confirm action.
            showConfirmDialog(data, {
                logout()
            })
        }
        //返回
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setOnClickListener {
            finish()
        }
    }

    /**
     * Sends the phone field together with its MD5Util.getMD5Phone value. The loading dialog is
     * hidden on every outcome. Only a successful response moves on to gotoInputSmsPage; a null
     * body, a failure message or a thrown error each ends in a toast.
     */
    private fun sendCode() {
        showLoadingDialog()
        // Copies the mutable field into a local, so both arguments receive the same value.
        val phone = phone
        newsApi.getSMSInfo(phone, MD5Util.getMD5Phone(phone))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(this.bindToLife())
            .subscribe({ baseBean ->
                hideLoadingDialog()
                if (baseBean == null) {
                    ToastUtils.showToast("获取不到信息，无返回")
                    return@subscribe
                }
                if (baseBean.isSuccess()) {
                    gotoInputSmsPage()
                } else {
                    ToastUtils.showToast(baseBean.getMessages())
                }
            }, { throwable ->
                hideLoadingDialog()
                ToastUtils.showToast(ErrorHandle.throwableTransform2BaseError(throwable).message)
            })
    }

    private fun gotoInputSmsPage() {
        val intent = Intent(this, InputSmsActivity::class.java)
        intent.putExtra("phone", phone)
        intent.putExtra("type", 6)
        startActivity(intent)
    }

    /**
     * Called from initViews, onNewIntent and every successful bind or unbind, so these labels
     * always reflect the latest SPUtils values.
     */
    private fun bindData() {
        phone = SPUtils.getPhone()
        qq = SPUtils.get("qq", "")
        weixin = SPUtils.get("weixin", "")
        // checkHasPwd is asynchronous, so the password label is updated later by bindPwd, not
        // during this pass.
        checkHasPwd()
        // Masks the middle of the number by taking characters 0 to 2 and 7 to 10. For example,
        // "12345678901" is shown as "绑定手机：123****8901".
        findViewById<TextView>(R.id.tv_account_phone).text = if (phone.isNullOrEmpty()) "手机号" else {
            "绑定手机：${phone?.subSequence(0, 3)}****${phone?.subSequence(7, 11)}"
        }
        // Bound entries get an action label in colorPrimary; unbound entries get a status label in
        // black_middle.
        if (!phone.isNullOrBlank()) {
            findViewById<TextView>(R.id.tv_account_bindPhone).apply {
                text = "更换手机号"
                setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
            }
        } else {
            findViewById<TextView>(R.id.tv_account_bindPhone).apply {
                text = "未绑定手机号"
                setTextColor(ContextCompat.getColor(context, R.color.black_middle))
            }
        }
        if (!qq.isNullOrBlank()) {
            findViewById<TextView>(R.id.tv_account_qq).apply {
                text = "去解绑"
                setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
            }
        } else {
            findViewById<TextView>(R.id.tv_account_qq).apply {
                text = "未绑定"
                setTextColor(ContextCompat.getColor(context, R.color.black_middle))
            }
        }
        if (!weixin.isNullOrBlank()) {
            findViewById<TextView>(R.id.tv_account_wx).apply {
                text = "去解绑"
                setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
            }
        } else {
            findViewById<TextView>(R.id.tv_account_wx).apply {
                text = "未绑定"
                setTextColor(ContextCompat.getColor(context, R.color.black_middle))
            }
        }
    }

    /**
     * Called only after a successful hasPassword response.
     */
    private fun bindPwd() {
        if (hasPwd) {
            findViewById<TextView>(R.id.tv_account_passwordSetting).apply {
                text = "修改密码"
                setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
            }
        } else {
            findViewById<TextView>(R.id.tv_account_passwordSetting).apply {
                text = "未设置"
                setTextColor(ContextCompat.getColor(context, R.color.black_middle))
            }
        }
    }

    private fun checkHasPwd() {
        // Used for the password label and for the hasPwd flag that the password row checks on each
        // tap.
        mApi.hasPassword(SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(this.bindToLife())
            .subscribe({
                hideLoadingDialog()
                if (it.isSuccess()) {
                    // The response data is read as a number. A value above zero, for example 1,
                    // means a password exists. Zero or below means none, in which case the stored
                    // "pwd" entry is removed.
                    hasPwd = (it.data as Number).toInt() > 0
                    bindPwd()
                    if (!hasPwd) SPUtils.remove("pwd")
                } else {
                    // A token failure gets a fixed message; any other failure shows the server's
                    // message.
                    if (it.isTokenFailure) ToastUtils.showToast("token失效") else ToastUtils.showToast(it.getMessages())

                }
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    /**
     * Only starts WeChat authorisation. The bind step runs later, in loginEvent.
     */
    private fun wakeUpWx() {
        ThirdLoginManager.getInstance(this).loginByWx()
    }

    /**
     * The loading dialog stays up until failAuth hides it, or until bind replaces and then hides
     * it after a successful authorisation.
     */
    private fun wakeUpQQ() {
        showLoadingDialog()
        ThirdLoginManager.getInstance(this).loginByQQ(object : ThirdLoginManager.ILoginListener {
            override fun successAuth(info: QQUserInfo, openId: String, accessToken: String) {
                bindQQ(openId)
            }

            override fun failAuth(errMsg: String) {
                ToastUtils.showToast(errMsg)
                hideLoadingDialog()
            }
        })
    }

    /**
     * Posts LoginOutEvent, then clears the co-brand card info held by HHCVipTimerManager.
     */
    internal fun logout() {
        LoginOutEvent().post()
        //移除合作商卡信息
        HHCVipTimerManager.newInstance().removeCoBrandCardInfo()
    }

    /**
     * Passes every activity result on to ThirdLoginManager after the base handling.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ThirdLoginManager.getInstance(this).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Type "1" means WeChat and "2" means QQ in unBind, bind and changeBind. Each of those checks
     * compares against "1" only, so any other value is treated as QQ.
     */
    internal fun unBindWx() {
        unBind("1")
    }

    internal fun unBindQQ() {
        unBind("2")
    }

    private fun bindWx(openId: String) {
        bind("1", openId = openId)
    }

    private fun bindQQ(openId: String) {
        bind("2", openId = openId)
    }

    /**
     * On success, clears the matching SPUtils key, posts LoginOutEvent and then redraws with
     * bindData. On failure, the token-failure or server message is toasted.
     */
    private fun unBind(type:String){
        showLoadingDialog("解绑中...")
        mApi.unBindWXQQ(SPUtils.getUserId(), type).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(this.bindToLife())
            .subscribe({
                hideLoadingDialog()
                if (it.isSuccess()) {
                    ToastUtils.showToast("解绑成功")
                    if (type == "1") {
                        SPUtils.put("weixin", "")
                        LoginOutEvent().post()
                    } else {
                        SPUtils.put("qq", "")
                        LoginOutEvent().post()
                    }
                    bindData()
                } else {
                    if (it.isTokenFailure) ToastUtils.showToast("token失效") else ToastUtils.showToast(it.getMessages())
                }
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    /**
     * Handles four outcomes. Success stores openId under "weixin" or "qq" and redraws.
     * NetCode.ACCOUNT_MERGE opens AccountMergeActivity with the response data cast to
     * MergeAccount, the type and 0. NetCode.CHANGE_BIND asks the user before moving the binding.
     * Anything else shows a toast.
     */
    private fun bind(type: String, openId: String){
        showLoadingDialog("绑定中...")
        mApi.bindWXQQAndPhone(SPUtils.getUserId(), type, openId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(this.bindToLife())
            .subscribe({
                hideLoadingDialog()
                if (it.isSuccess()) {
                    ToastUtils.showToast("绑定成功")
                    if (type == "1") {
                        SPUtils.put("weixin", openId)
                    } else {
                        SPUtils.put("qq", openId)
                    }
                    bindData()
                } else if (it.status == NetCode.ACCOUNT_MERGE) {
                    AccountMergeActivity.launch(mContext, it.getData() as MergeAccount, type, 0)
                } else if (it.status == NetCode.CHANGE_BIND){
                    showChangeBindDialog(openId, type)
                }else {
                    if (it.isTokenFailure) ToastUtils.showToast("token失效") else ToastUtils.showToast(it.messages)
                }
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    /**
     * The tag "bindQQ" is used for both WeChat and QQ. changeBind runs only when the user presses
     * the "继续" button.
     */
    private fun showChangeBindDialog(openId: String, type: String){
        val data = DialogData()
        data.tag = "bindQQ"
        data.message = "该手机号已被其他账号绑定，如果继续，原账号将自动解绑，是否继续？"
        data.positiveButtonText = "继续"
        data.negativeButtonText = "我再想想"
        this@AccountSettingActivity.showConfirmDialog(data, {
            changeBind(openId, type)
        })
    }

    /**
     * Follows the same success path as bind: it stores openId under the key for the type, then
     * redraws. A null body shows "绑定失败", and errors are converted into a message by ErrorHandle.
     */
    private fun changeBind(openId: String, type: String){
        showLoadingDialog()
        newsApi.changeBinding(openId, type, SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(this@AccountSettingActivity.bindToLife())
            .subscribe({
                hideLoadingDialog()
                if (it == null){
                    ToastUtils.showToast("绑定失败")
                    return@subscribe
                }
                if (it.isSuccess()){
                    ToastUtils.showToast("绑定成功")
                    if (type == "1") {
                        SPUtils.put("weixin", openId)
                    } else {
                        SPUtils.put("qq", openId)
                    }
                    bindData()
                }else{
                    ToastUtils.showToast(it.getMessages())
                }
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(
                    ErrorHandle.throwableTransform2BaseError(
                        it).message)
            })
    }

    /**
     * Required for loginEvent to receive LoginEvent.
     */
    override fun isRegistEventBus(): Boolean {
        return true
    }

    /**
     * Re-reads the stored bindings and redraws, because initViews does not run again when an
     * existing instance receives a new intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        bindData()
    }
}
