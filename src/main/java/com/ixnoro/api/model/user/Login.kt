/*
 * Carries one user's login record as an immutable data class with no behaviour beyond the
 * generated equality, copy and toString.
 */
package com.ixnoro.api.model.user

data class Login(
    val avatar: String,//头像
    val credential: String,//密码
    val id: Int,
    val identifier: String,//登录名
    val identity_type: String,
    val is_enable: Int,//是否启用
    val last_login_device: String,
    val level_score: Int,
    val nickname: String,//登录时的称呼
    val role: Int,
    val score: Int,
    val stars: Int,
    val user_id: Int,
    val weixin: String,
    val realName: String,
)
