package com.ixnoro.api.model.weixin

/**
 * WeChat profile from /sns/userinfo.
 */
data class WeiXinUserInfo(
    val openid: String?,
    val nickname: String?,
    val sex: Int,
    val province: String?,
    val city: String?,
    val country: String?,
    val headimgurl: String?,
    val privilege: List<String>?,
    val unionid: String?
)
