/*
 * Holds one device record; only checkedStatus can change after construction.
 */
package com.ixnoro.api.model.motion

data class MachineDataItem(
    val deviceId: Int,
    val deviceMac: String,
    val deviceName: String, // 小皮/小美
    val status: Int, // 1
    var checkedStatus: Boolean
)
