/*
 * Mutable record for one planned course. Every field has a default (nullable strings empty, ints
 * zero, isCanTrain false), so it can be built with no arguments.
 */
package com.ixnoro.api.model

data class HHCAIPlanCourseMapModel(
    var difficulty: String? = "",
    var cover: String? = "",
    var courseName: String? = "",
    var planDate: String? = "",
    var notes: String? = "",
    var url: String? = "",
    var planDetailId: Int = 0,
    var courseId: Int = 0,
    var video_time: Int = 0,
    var course_type: Int = 0,
    var state: Int = 0,
    var isCanTrain: Boolean = false,
)
