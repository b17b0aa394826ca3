/*
 * Wraps the WeChat login calls of the user API: exchanging an authorization code for a token,
 * checking that token with the server, refreshing the token and fetching the user's profile. Each
 * method builds a request on the same Retrofit-backed IUserApi and runs it on the RxJava io
 * scheduler. The result is delivered on the Android main thread to a caller-supplied
 * ResultListener, either as the parsed body or as a message string. The Context is used only to
 * load fallback error strings.
 */
package com.ixnoro.wxapi

import android.content.Context
import android.text.TextUtils
import com.ixnoro.R
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.weixin.WeiXinRes
import com.ixnoro.api.model.weixin.WeiXinToken
import com.ixnoro.api.model.weixin.WeiXinUserInfo
import com.ixnoro.api.server.IUserApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 微信登录接入
 */
class WXEntryManager(val context: Context) {
    /**
     * Created once per manager, so all four calls share one service instance.
     */
    private val api: IUserApi = RetrofitService.getAPIService(IUserApi::class.java)

    /**
     * 第二步：
     * 通过 code 获取 用户token
     * @param appId String
     * @param secret String
     * @param code String
     * @param grantType String
     */
    fun getWXAccessToken(
        appId: String,
        secret: String,
        code: String,
        grantType: String,
        resultListener: ResultListener<WeiXinToken>
    ) {
        // The network call runs on io, and the listener is called back on the main thread, so
        // listeners may update the UI directly.
        api.getWeixinAccessToken(appId, secret, code, grantType).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                if (it == null) {
                    resultListener.onFailure(context.getString(R.string.wx_token_null))
                    return@subscribe
                }
                // Success here depends on a non-empty access_token, not on an error code: a body
                // whose token is null or "" goes to onFailure with its errmsg.
                if (TextUtils.isEmpty(it.access_token)) {
                    resultListener.onFailure(it.errmsg)
                } else {
                    resultListener.onSuccess(it)
                }
            }, {
                // Failures such as network or parse errors report the throwable's message when it
                // has one. Otherwise they fall back to the generic server_error string.
                it.message?.let { message ->
                    resultListener.onFailure(message)
                } ?: resultListener.onFailure(context.getString(R.string.server_error))
            })
    }

    /**
     * 向服务器发起授权，验证用户
     * @param accessToken String token
     * @param openid String 用户的openID
     * @param resultListener ResultListener<WeiXinRes>
     */
    fun weiXinAuth(accessToken: String, openid: String, resultListener: ResultListener<WeiXinRes>) {
        api.weiXinAuth(accessToken, openid).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                if (it == null) {
                    resultListener.onFailure(context.getString(R.string.server_response_null))
                    return@subscribe
                }
                // Only an errcode of exactly 0 counts as success; any other value, for example 1,
                // forwards errmsg to onFailure.
                if (it.errcode == 0) {
                    resultListener.onSuccess(it)
                } else {
                    resultListener.onFailure(it.errmsg)
                }
            }, {
                it.message?.let { message ->
                    resultListener.onFailure(message)
                } ?: resultListener.onFailure(context.getString(R.string.server_error))
            })
    }

    /**
     * 刷新access_token有效期
     * @param appId String 公众号应用唯一标识
     * @param grantType String 填写为refresh_token
     * @param refreshToken String
     * @param resultListener ResultListener<WeiXinToken>
     */
    fun refreshToken(appId: String, grantType: String, refreshToken: String, resultListener: ResultListener<WeiXinToken>) {
        // Applies the same null and empty-token checks as getWXAccessToken, including the same
        // wx_token_null message for a null body.
        api.refreshToken(appId, grantType, refreshToken).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                if (it == null) {
                    resultListener.onFailure(context.getString(R.string.wx_token_null))
                    return@subscribe
                }
                if (TextUtils.isEmpty(it.access_token)) {
                    resultListener.onFailure(it.errmsg)
                } else {
                    resultListener.onSuccess(it)
                }
            }, {
                it.message?.let { message ->
                    resultListener.onFailure(message)
                } ?: resultListener.onFailure(context.getString(R.string.server_error))
            })
    }

    /**
     * 获取微信用户信息
     * @param accessToken String
     * @param openId String
     * @param resultListener ResultListener<WeiXinUserInfo>
     */
    fun getUserInfoByWeiXin(
        accessToken: String,
        openId: String,
        resultListener: ResultListener<WeiXinUserInfo>
    ) {
        api.getUserInfoByWeiXin(accessToken, openId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ weiXinUser ->
                if (weiXinUser == null) {
                    resultListener.onFailure(context.getString(R.string.server_response_null))
                    return@subscribe
                }
                // No fields are checked here, so any non-null body is reported as success.
                resultListener.onSuccess(weiXinUser)
            }, { it ->
                it.message?.let { message ->
                    resultListener.onFailure(message)
                } ?: resultListener.onFailure(context.getString(R.string.server_error))
            })
    }


    /**
     * The in modifier makes the listener contravariant: a ResultListener<Any> can be passed where
     * a ResultListener<WeiXinToken> is expected. The msg parameter is nullable, so errmsg values
     * can be forwarded without a null check.
     */
    interface ResultListener<in T> {
        fun onSuccess(t: T)
        fun onFailure(msg: String?)
    }
}
