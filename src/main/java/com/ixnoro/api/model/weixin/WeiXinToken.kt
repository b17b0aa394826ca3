package com.ixnoro.api.model.weixin

/**
 * Answer of the WeChat /sns/oauth2/access_token and refresh_token calls; an empty access_token
 * means failure (errcode, errmsg).
 */
data class WeiXinToken(
    val access_token: String?,
    val expires_in: Int,
    val refresh_token: String?,
    val openid: String?,
    val scope: String?,
    val unionid: String?,
    val errcode: Int,
    val errmsg: String?
)
