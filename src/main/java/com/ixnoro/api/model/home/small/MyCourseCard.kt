/*
 * Holds one course card as an immutable data class with no logic of its own.
 */
package com.ixnoro.api.model.home.small

/**
 * Counts and flags are stored as Int, and no field accepts null.
 */
data class MyCourseCard(
    val coursNum: Int,
    val date: String,
    val is_flag: Int,
    val is_use: Int,
    val name: String,
    val packet_code: String,
    val packetId: Int,
    val product_dec: String,
    val product_id: Int,
    val shop_name: String,
    val useNum: Int,
    val isSend: Int,// 是否赠送
    val sendContent: String,// 赠送内容
    val send_condition: String,// 赠送条件
    val send_day: String
)
