/*
 * Holds one order's orderId, shop, device and time strings.
 */
package com.ixnoro.api.model.motion

data class AppointemtnDetailDataItemItem(
    val create_time: String,
    val device_mac: String,
    val device_name: String,
    val endTime: String,
    val orderId: Int,
    val shop_name: String
)
