/*
 * Holds one comment: its author, score, linked video, plan and class, and its counters.
 */
package com.ixnoro.entity

/**
 * Most strings default to empty, but commentNum, favorNum, isFavor, role, totalScore and vipOnline
 * must be passed; the counters and isFavor are var, so they can be changed in place.
 */
data class CoursePackageComment(
        val avatar: String = "",
        val commentId: String = "",
        var commentNum: Int,
        val commentTime: String = "",
        val content: String = "",
        val dayName: String = "",
        var favorNum: Int,
        var isFavor: Int,
        val nickname: String = "",
        val planId: String = "",
        val role: Int,
        val totalScore: Int,
        val userId: String = "",
        val videoId: String = "",
        val videoName: String = "",
        val vipOnline: Int,
        val teacherId:String = "",
        var classId: String = "",
        var className: String = "",
        var shopName: String = "",
        var realName: String = "",
        var jointCardVip:Int = 0
)
