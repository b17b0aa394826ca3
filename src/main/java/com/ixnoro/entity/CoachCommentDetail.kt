/*
 * Holds one comment with its author details and nested recommentList replies; favorNum, isFavor
 * and isFocus are mutable and the other fields are fixed.
 */
package com.ixnoro.entity

data class CoachCommentDetail(
    val avatar: String,
    val commentId: Int,
    val commentTime: String,
    val content: String,
    var favorNum: Int,
    var isFavor: Int,
    var isFocus: Int,
    val nickname: String,
    val recommentList: List<CourseAndArticleComment>,
    val role: Int,
    val teacherId: Int,
    val totalScore: Int,
    val userId: Int,
    val vipOnline: Int
)
