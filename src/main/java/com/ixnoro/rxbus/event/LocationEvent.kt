package com.ixnoro.rxbus.event

/**
 * 定位结果事件 on RxBus: whether the fix succeeded, where, and its coordinates.
 */
data class LocationEvent(
    val isSuccess: Boolean,
    val province: String?,
    val city: String?,
    val district: String?,
    val latitude: Double,
    val longitude: Double
)
