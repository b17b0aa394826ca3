/*
 * Holds one plan's summary, with dates, name, params and task id as nullable strings defaulting to
 * empty, and numeric fields defaulting to zero.
 */
package com.ixnoro.api.model

data class HHCAIPlanListModel(
    var planState: Int = 0,
    var endDate: String? = "",
    var startDate: String? = "",
    var createTime: String? = "",
    var planName: String? = "",
    var params: String? = "",
    var taskId: String? = "",
    var finishDate: Int = 0,
    var totalDate: Int = 0,
    var planId: Int = 0,
    var state: Int = 0,
    var userId: Int = 0,
    var dayType: Int = 0,
)
