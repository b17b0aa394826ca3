/*
 * Callbacks a screen implements to receive WeiXin results for fetching, authorizing and refreshing
 * the access token and for loading user info, each as a success/failure pair.
 */
package com.ixnoro.module.view

import com.ixnoro.api.model.weixin.WeiXinToken
import com.ixnoro.api.model.weixin.WeiXinUserInfo
import com.ixnoro.base.IBaseView

interface IWXEntryView : IBaseView {
    fun getAccessTokenSuccess(token: WeiXinToken)

    fun getAccessTokenFailure(weiXinRes: String?)

    fun authTokenSuccess()

    fun authTokenFailure(msg: String?)

    fun refreshTokenSuccess(token: WeiXinToken)

    fun refreshTokenFailure(weiXinRes: String?)

    fun getUserInfoSuccess(weiXinUserInfo: WeiXinUserInfo)

    fun getUserInfoFailure(weiXinRes: String?)
}
