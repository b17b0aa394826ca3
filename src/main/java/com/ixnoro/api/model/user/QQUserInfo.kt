package com.ixnoro.api.model.user

/**
 * QQ profile as the QQ SDK's get_user_info returns it (ret 0 is success).
 */
data class QQUserInfo(
    val ret: Int,
    val msg: String?,
    val nickname: String?,
    val gender: String?,
    val figureurl: String?,
    val figureurl_1: String?,
    val figureurl_2: String?,
    val figureurl_qq: String?,
    val figureurl_qq_1: String?,
    val figureurl_qq_2: String?
)
