/*
 * Holds a device's name, its logo string and an integer type value.
 */
package com.ixnoro.api.model.my

data class GuideDataItem(
    val deviceName: String,
    val device_logo: String,
    val device_type: Int
)
