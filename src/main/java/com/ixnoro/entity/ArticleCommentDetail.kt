package com.ixnoro.entity

/**
 * 文章评论
 */
data class ArticleCommentDetail(
        val articleId: Int,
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
        val trailUser: List<TrailUser>,
        val userId: Int,
        val vipOnline: Int
)
