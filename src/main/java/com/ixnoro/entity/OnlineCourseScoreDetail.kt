package com.ixnoro.entity

/**
 * 课程评论列表信息
 */
data class OnlineCourseScoreDetail(
    val averageScore: Float? = 0f,
    val commentNum: Int,
    val level1: Int,
    val level2: Int,
    val level3: Int,
    val level4: Int,
    val level5: Int
)
