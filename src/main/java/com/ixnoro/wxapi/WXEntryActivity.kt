package com.ixnoro.wxapi

import android.content.Intent
import com.ixnoro.R
import com.ixnoro.api.model.weixin.WeiXinToken
import com.ixnoro.api.model.weixin.WeiXinUserInfo
import com.ixnoro.event.LoginEvent
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.view.IWXEntryView
import com.ixnoro.presenter.impl.user.WXEntryPresenter
import com.ixnoro.presenter.user.IWXEntryPresenter
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.account.UserInfoCache
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信回调页：授权登录（SendAuth）和分享的结果由微信回到这里。
 * 登录：code → access_token → 用户信息，保存后发送 LoginEvent（LoginActivity / AccountSettingActivity 接收）。
 */
class WXEntryActivity : BaseActivity<IWXEntryPresenter>(), IWXAPIEventHandler, IWXEntryView {

    private var api: IWXAPI? = null

    override fun attachLayoutRes(): Int = R.layout.activity_wx_entry

    override fun initInjector() {
        mPresenter = WXEntryPresenter(this)
    }

    override fun initViews() {
        api = WXAPIFactory.createWXAPI(this, APP_ID, false)
        if (api?.handleIntent(intent, this) != true) {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        api?.handleIntent(intent, this)
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        if (resp == null) {
            finish()
            return
        }
        if (resp.type == ConstantsAPI.COMMAND_SENDAUTH) {
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    showLoadingDialog("登录中...")
                    mPresenter.getWXAccessToken(APP_ID, APP_SECRET, (resp as SendAuth.Resp).code, "authorization_code")
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    ToastUtils.showToast("取消登录")
                    finish()
                }
                else -> {
                    ToastUtils.showToast("微信授权失败")
                    finish()
                }
            }
        } else {
            // 分享等其他结果
            finish()
        }
    }

    override fun getAccessTokenSuccess(token: WeiXinToken) {
        UserInfoCache.getInstance().wxAccessToken = token.access_token
        UserInfoCache.getInstance().wxOpenId = token.openid
        SPUtils.put("weixin", token.openid ?: "")
        mPresenter.getUserInfoByWeiXin(token.access_token ?: "", token.openid ?: "")
    }

    override fun getAccessTokenFailure(weiXinRes: String?) {
        fail(weiXinRes)
    }

    override fun authTokenSuccess() {
    }

    override fun authTokenFailure(msg: String?) {
        fail(msg)
    }

    override fun refreshTokenSuccess(token: WeiXinToken) {
        getAccessTokenSuccess(token)
    }

    override fun refreshTokenFailure(weiXinRes: String?) {
        fail(weiXinRes)
    }

    override fun getUserInfoSuccess(weiXinUserInfo: WeiXinUserInfo) {
        hideLoadingDialog()
        UserInfoCache.getInstance().wxQQNickName = weiXinUserInfo.nickname
        UserInfoCache.getInstance().wxQQAvatar = weiXinUserInfo.headimgurl
        LoginEvent().post()
        finish()
    }

    override fun getUserInfoFailure(weiXinRes: String?) {
        fail(weiXinRes)
    }

    private fun fail(msg: String?) {
        hideLoadingDialog()
        ToastUtils.showToast(msg ?: getString(R.string.server_error))
        finish()
    }

    companion object {
        const val APP_ID = "YOUR_WX_APP_ID"
        const val APP_SECRET = "YOUR_WX_APP_SECRET"
    }
}
