/*
 * Carries the same login fields as Login plus card, begin/end time, qq, face and flag fields; only
 * weixin is var and nullable, so it alone can change or be null.
 */
package com.ixnoro.api.model.user

data class LoginRes(
    val avatar: String,
    val beginTime: String,
    val cardId: String,
    val cardName: String,
    val credential: String,
    val endTime: String,
    val id: Int,
    val identifier: String,
    val identity_type: String,
    val isFlag: String,
    val is_enable: Int,
    val last_login_device: String,
    val level_score: Int,
    val nickname: String,
    val role: Int,
    val score: Int,
    val stars: Int,
    val user_id: Int,
    var weixin: String?,
    val qq: String,
    val faceFlag: Int,
    val realName: String
)
