/*
 * Holds one comment on a course or article, with its author and reply target. Only commentNum,
 * favorNum, isFavor, coursePackageName and jointCardVip are var, so just those can change after
 * construction.
 */
package com.ixnoro.entity

data class CourseAndArticleComment(
    val articleId: String = "",
    val avatar: String = "",
    val commentId: String = "",
    var commentNum: Int,
    val commentTime: String = "",
    val content: String = "",
    val courseId: String = "",
    var favorNum: Int,
    var isFavor: Int,
    val nickname: String = "",
    val role: Int,
    val totalScore: Int,
    val userId: String = "",
    val vipOnline: Int,
    val reContent: String = "",
    val reUserId: String = "",
    val reUserName: String = "",
    var coursePackageName: String = "",
    val teacherId: String? = "",
    var jointCardVip: Int = 0
)
