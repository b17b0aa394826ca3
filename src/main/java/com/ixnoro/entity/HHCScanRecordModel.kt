package com.ixnoro.entity

/**
 * 扫描记录model
 */
data class HHCScanRecordModel(
    var deviceType: String = "",
    var times: String = "",
    var longTime: String = "",
    var distance: String = "",
    var createTime: String = "",
    var calorie: String = "",
    var deviceTypeName: String = "",
    var weight: String = ""
)
