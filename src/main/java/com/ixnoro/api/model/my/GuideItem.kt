/*
 * One device entry in a guide list: name, logo, numeric type.
 */
package com.ixnoro.api.model.my

data class GuideItem(
    val deviceName: String,
    val device_logo: String,
    val device_type: Int
)
