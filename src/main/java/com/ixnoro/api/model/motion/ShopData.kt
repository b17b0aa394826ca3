/*
 * Describes one shop; the two postion fields and begin/end times are Strings, so callers must
 * parse them.
 */
package com.ixnoro.api.model.motion

data class ShopData(
    val distance: Double,
    val shopAddr: String,
    val shopId: Int,
    val shopName: String,
    val shop_begin_time: String,
    val shop_end_time: String,
    val shop_flag: Int,
    val x_postion: String,
    val y_postion: String
)
