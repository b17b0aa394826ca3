package com.ixnoro.entity

/**
 * One single course of a training plan: statue is its state text (已完成, 未开始, 未完成),
 * trainNum how often it was trained.
 */
data class SingleCourseTrainingPlan(
    var className: String? = "",
    var videoName: String? = "",
    var cover: String? = "",
    var statue: String? = "",
    var trainNum: Int = 0
)
