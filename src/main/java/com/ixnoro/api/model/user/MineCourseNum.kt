package com.ixnoro.api.model.user

/**
 * Per-type course counts for the user; phyClassNum counts physical tests.
 */
data class MineCourseNum (

    val classNum: Int,//超小班课程数量
    val smallClassNum: Int,//小班课程数量
    val teacherClassNum: Int,//班中课程数量
    val videoClassNum: Int,//视频课程数量
    val nSmallClassNum: Int,//大班课程数量
    val phyClassNum: Int//体能测试
)
