/*
 * Read-only holder for avatar, nickname, card and begin/end time fields.
 */
package com.ixnoro.api.model.my

data class VipInfo(
    val avatar: String,
    val begin_time: String,
    val cardName: String,
    val card_id: Int,
    val end_time: String,
    val is_flag: Int,
    val nickname: String
)
