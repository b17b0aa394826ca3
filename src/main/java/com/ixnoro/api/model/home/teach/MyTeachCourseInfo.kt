/*
 * Plain holder for one booked private-teaching course, with its order and teacher details.
 */
package com.ixnoro.api.model.home.teach

data class MyTeachCourseInfo(
    val class_count: String,
    val class_id: Int,
    val class_name: String,
    val order_id: Int,
    val teacherAvatar: String,
    val teacherName: String,
    val teacherStars: Int,
    val teacher_id: Int,
    val teacherphone: String
)
