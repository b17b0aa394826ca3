/*
 * Holds one exercise-history record as a mutable data class. Every field except classType is a
 * nullable String that defaults to empty, so a no-argument instance can be built and filled field
 * by field.
 */
package com.ixnoro.entity

/**
 * classType is the only non-String field, an Int defaulting to 0. Data-class equality compares
 * every field listed here.
 */
data class ExerciseHistory(
        var avatar: String? = "",
        var content: String? = "",
        var nickname: String? = "",
        var totalScore: String? = "",
        var beginDate: String? = "",
        var beginTime: String? = "",
        var classBeginTime: String? = "",
        var classId: String? = "",
        var classType: Int = 0,
        var createTime: String? = "",
        var dayName: String? = "",
        var isComment: String? = "",
        var operatorFlag: String? = "",
        var productName: String? = "",
        var productPic: String? = "",
        var recordId: String? = "",
        var shopId: String? = "",
        var shopName: String? = "",
        var teacherAvatar: String? = "",
        var teacherId: String? = "",
        var teacherName: String? = "",
        var videoName: String? = "",
        var videoId: String? = "",
        var openTime: String? = "", //开课时间
        var exerciseTime: String? = "",
        var classContent: String? = ""

)
