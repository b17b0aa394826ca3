package com.ixnoro.api.model.user

/**
 * Answer of getSmsInfoV2: the code that was sent and the id of the account the phone belongs to
 * (0 when it has none).
 */
data class SMSInfoRes(
    val sms: String?,
    val user_id: Int
)
