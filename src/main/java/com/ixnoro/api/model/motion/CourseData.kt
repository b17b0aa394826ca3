/*
 * Groups one BodyInfo with a list of MyCourse entries in a single object.
 */
package com.ixnoro.api.model.motion

data class CourseData(
    val bodyInfo: BodyInfo,
    val classList: List<MyCourse>
)
