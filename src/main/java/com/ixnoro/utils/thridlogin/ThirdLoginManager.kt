/*
 * Wraps the QQ and WeChat SDKs in one process-wide instance for QQ login, WeChat login, WeChat Pay
 * and opening a WeChat customer-service chat. getInstance stores the caller's Activity in a
 * companion field, and the QQ login and user-info calls use it, so it should be called with the
 * current Activity before loginByQQ. For QQ login, loginByQQ saves the listener and starts the SDK
 * login, and the Activity must forward onActivityResult so the result reaches qqListener.
 * qqListener stores the openid and token in the Tencent object and then fetches the profile,
 * reporting success or failure through the saved listener. WeChat login and payment first check
 * that WeChat is installed and show a toast otherwise.
 */
package com.ixnoro.utils.thridlogin

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.ixnoro.RunApplication
import com.ixnoro.api.model.home.PayOrder
import com.ixnoro.api.model.user.QQUserInfo
import com.ixnoro.utils.GsonUtil
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.WeixinUtil
import com.tencent.connect.UserInfo
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import org.json.JSONObject

/**
 * 第三方登录
 */
class ThirdLoginManager private constructor() {

    companion object {

        @SuppressLint("StaticFieldLeak")
        private var mActivity: Activity? = null

        /**
         * Each call replaces the stored Activity even though the same instance is returned, so QQ
         * calls always use the most recent caller's Activity.
         */
        fun getInstance(activity: Activity): ThirdLoginManager {
            mActivity = activity
            return Holder.getInstance()
        }
    }


    /**
     * A Kotlin object is initialised on first access, so the manager and its SDK setup in init are
     * created once, when getInstance is first called.
     */
    private object Holder {
        private val instance = ThirdLoginManager()
        fun getInstance() = instance
    }

    interface ILoginListener {
        fun successAuth(info: QQUserInfo, openId: String, accessToken: String)
        fun failAuth(errMsg: String)
    }

    /**
     * Only one listener is kept; calling loginByQQ again replaces it, so a result still pending
     * goes to the newer listener.
     */
    private var mLoginListener: ILoginListener? = null

    private var mTencent: Tencent?

    private var api: IWXAPI?

    init {
        // Both SDK handles are built from the application context, so they do not depend on
        // whichever Activity is stored.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", RunApplication.getContext())
        api = WXAPIFactory.createWXAPI(
            RunApplication.getContext(),
            "YOUR_WX_APP_ID", false
        )
        // The app is registered with WeChat here, before any sendReq call made by the login, pay
        // or customer-service methods.
        api?.registerApp("YOUR_WX_APP_ID")
    }

    //QQ登录
    fun loginByQQ(listener: ILoginListener) {
        mLoginListener = listener
        mTencent?.login(mActivity, "all", qqListener)
    }

    /**
     * The same listener is passed to the login call and to onActivityResultData, so both paths end
     * in doComplete.
     */
    private val qqListener: BaseUiListener = object : BaseUiListener() {
        override fun doComplete(response: JSONObject?) {
            // Order matters: the token and openid must be stored in mTencent first, because
            // getUserInfo builds UserInfo from mTencent.qqToken.
            initOpenidAndToken(response!!)
            getUserInfo()
        }

        override fun onError(p0: UiError?) {
            mLoginListener?.failAuth(p0?.errorMessage!!)
        }

        override fun onCancel() {
            mLoginListener?.failAuth("取消登录")
        }
    }

    private fun getUserInfo() {
        val qqToken = mTencent!!.qqToken
        val info = UserInfo(mActivity, qqToken)
        info.getUserInfo(object : BaseUiListener() {
            override fun doComplete(values: JSONObject?) {
                val type = object : TypeToken<QQUserInfo>() {}.type
                val qqUserInfo = GsonUtil.fromJson(values.toString(), type) as QQUserInfo?
                if (qqUserInfo == null) {
                    mLoginListener?.failAuth("获取信息失败")
                } else {
                    // openId and accessToken are read back from mTencent, where initOpenidAndToken
                    // put them.
                    mLoginListener?.successAuth(qqUserInfo, mTencent!!.openId, mTencent!!.accessToken)
                }
            }

            override fun onError(p0: UiError?) {
                mLoginListener?.failAuth(p0?.errorMessage!!)
            }

            override fun onCancel() {
                mLoginListener?.failAuth("取消登录")
            }
        })
    }

    /**
     * getString throws JSONException if a key is absent, and the token is stored only when both
     * token and openid are non-empty; expires is passed on as the raw string.
     */
    private fun initOpenidAndToken(jsonObject: JSONObject) {
        val token = jsonObject.getString("access_token")
        val expires = jsonObject.getString("expires_in")
        val openId = jsonObject.getString("openid")
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(openId)) {
            mTencent!!.setAccessToken(token, expires)
            mTencent!!.openId = openId
        }
    }

    // 微信登录
    fun loginByWx() {
        if (WeixinUtil.isWeixinAvilible(RunApplication.getContext())) {
            WeixinUtil.getUserInfo(api)
        } else {
            ToastUtils.showToast("请先安装微信")
        }
    }

    /**
     * 微信支付
     * @param orderInfo PayOrder.WXPayInfo 微信支付订单
     */
    fun weixinPay(orderInfo: PayOrder.WXPayInfo) {
        if (WeixinUtil.isWeixinAvilible(RunApplication.getContext())) {
            sendOrderInfo(orderInfo)
        } else {
            ToastUtils.showToast("请先安装微信")
        }
    }

    fun openWeiXinCustomer() {
        val req = WXOpenCustomerServiceChat.Req()
        // 企业ID（corpId）与客服链接（url）
        req.corpId = "YOUR_CORP_ID"
        req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID"
        api?.sendReq(req)
    }

    /**
     * 发送支付订单信息
     * @param wxPayInfo PayOrder.WXPayInfo
     */
    private fun sendOrderInfo(wxPayInfo: PayOrder.WXPayInfo) {
        // partner id, prepay id, nonce, timestamp and sign come from the server's order, while
        // appId and the package value are fixed here.
        val req = PayReq()
        req.appId = "YOUR_WX_APP_ID"
        req.partnerId = wxPayInfo.partnerid
        req.prepayId = wxPayInfo.prepayid
        req.packageValue = "Sign=WXPay"
        req.nonceStr = wxPayInfo.noncestr
        req.timeStamp = wxPayInfo.timestamp
        req.sign = wxPayInfo.sign
        //发送支付请求
        api?.sendReq(req)
    }

    /**
     * Only the QQ login request code is forwarded; every other result is ignored.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // QQ 登录请求码
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener)
        }
    }

    /**
     * onComplete casts the SDK response to JSONObject and turns an empty object into error 1002
     * routed through onError, so the caller gets failAuth instead of a success with no data.
     */
    private abstract class BaseUiListener : IUiListener {

        override fun onComplete(response: Any) {
            val jsonResponse = response as JSONObject
            if (jsonResponse.length() == 0) {
                onError(com.tencent.tauth.UiError(1002, "未获取到信息", "啥都没获取到"))
                return
            }
            doComplete(jsonResponse)
        }

        protected abstract fun doComplete(values: JSONObject?)
    }
}
