/*
 * Holds one course comment with its author fields and nested replies; favorNum, isFavor and
 * isFocus are mutable, so changing them changes equals and hashCode.
 */
package com.ixnoro.entity

data class OnlineCourseCommentDetail(
    val avatar: String,
    val commentId: Int,
    val commentTime: String,
    val content: String,
    val courseId: Int,
    var favorNum: Int,
    var isFavor: Int,
    var isFocus: Int,
    val nickname: String,
    val recommentList: List<CourseAndArticleComment>,
    val role: Int,
    val totalScore: Int,
    val trailUser: List<TrailUser>,
    val userId: Int,
    val vipOnline: Int
)
