package com.ixnoro.api.model.weixin

/**
 * Answer of the WeChat /sns/auth check; errcode 0 means the token is valid.
 */
data class WeiXinRes(
    val errcode: Int,
    val errmsg: String?
)
