/*
 * Declares the WeChat sign-in steps a presenter offers: exchanging a code for a token, checking
 * it, refreshing it and fetching user info.
 */
package com.ixnoro.presenter.user

import com.ixnoro.base.IBasePresenter

interface IWXEntryPresenter: IBasePresenter {

    fun getWXAccessToken(appId: String, secret: String, code: String, grantType: String)

    fun weiXinAuth(accessToken: String, openid: String)
    /**
     * 刷新微信accessToken
     */
    fun refreshToken(appId: String, grantType: String, refreshToken: String)

    fun getUserInfoByWeiXin(accessToken: String, openId: String)
}
