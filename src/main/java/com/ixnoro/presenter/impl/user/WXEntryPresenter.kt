/*
 * Runs each WeChat sign-in step as an RxJava request on the IUserApi service and reports the
 * outcome to the IWXEntryView. Every request runs on the IO scheduler and delivers its result on
 * the Android main thread, so view callbacks can touch the UI. Token exchange and token refresh
 * count a response as success only when access_token is non-empty, while the auth check succeeds
 * only on errcode 0. Request errors go to a failure callback with the throwable's message.
 */
package com.ixnoro.presenter.impl.user

import android.app.Activity
import android.text.TextUtils
import android.util.ArrayMap

import com.ixnoro.R
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.weixin.WeiXinRes
import com.ixnoro.api.model.weixin.WeiXinToken
import com.ixnoro.api.model.weixin.WeiXinUserInfo
import com.ixnoro.api.server.IUserApi
import com.ixnoro.module.view.IWXEntryView
import com.ixnoro.presenter.user.IWXEntryPresenter

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The view must also be an Activity, because null responses are turned into messages with
 * getString on it; any other implementation would throw ClassCastException there.
 */
class WXEntryPresenter(val mView: IWXEntryView) : IWXEntryPresenter {

    /**
     * Created once per presenter and shared by all four requests.
     */
    private val api = RetrofitService.getAPIService(IUserApi::class.java)// 接口对象

    override fun getWXAccessToken(appId: String, secret: String, code: String, grantType: String) {
        api.getWeixinAccessToken(appId, secret, code, grantType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe({
                if (it == null) {
                    val msg = (mView as Activity).getString(R.string.wx_token_null)
                    mView.getAccessTokenFailure(msg)
                    return@subscribe
                }
                // A null or empty access_token counts as failure even though the call itself
                // completed, and the response's errmsg, which may be null, is forwarded.
                if (!TextUtils.isEmpty(it.access_token)) {
                    mView.getAccessTokenSuccess(it)
                } else {
                    mView.getAccessTokenFailure(it.errmsg)
                }
            }, {
                mView.getAccessTokenFailure(it.message)
            })
    }

    override fun weiXinAuth(accessToken: String, openid: String) {
        api.weiXinAuth(accessToken, openid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe({
                if (it == null) {
                    val msg = (mView as Activity).getString(R.string.server_response_null)
                    mView.getAccessTokenFailure(msg)
                    return@subscribe
                }
                // Any non-zero errcode is reported through authTokenFailure with the server's
                // errmsg.
                if (it.errcode == 0) {
                    mView.authTokenSuccess()
                } else {
                    mView.authTokenFailure(it.errmsg)
                }
            }, {
                mView.getAccessTokenFailure(it.message)
            })
    }

    override fun refreshToken(appId: String, grantType: String, refreshToken: String) {
        api.refreshToken(appId, grantType, refreshToken)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe({
                if (it == null) {
                    val msg = (mView as Activity).getString(R.string.wx_token_null)
                    mView.getAccessTokenFailure(msg)
                    return@subscribe
                }
                // Refresh reuses the token-exchange success callback, so the view handles a
                // refreshed token the same way as a newly obtained one.
                if (!TextUtils.isEmpty(it.access_token)) {
                    mView.getAccessTokenSuccess(it)
                } else {
                    mView.getAccessTokenFailure(it.errmsg)
                }
            }, {
                mView.getAccessTokenFailure(it.message)
            })
    }

    override fun getUserInfoByWeiXin(accessToken: String, openId: String) {
        api.getUserInfoByWeiXin(accessToken, openId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe({
                if(it==null){
                    val msg = (mView as Activity).getString(R.string.server_response_null)
                    mView.authTokenFailure(msg)
                    return@subscribe
                }
                // No field is checked here; any non-null response counts as success.
                mView.getUserInfoSuccess(it)
        },{
                mView.getUserInfoFailure(it.message)
        })
    }

    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>?) {
    }

    override fun getMoreData(arrayMap: ArrayMap<String, String>?) {
    }
}
