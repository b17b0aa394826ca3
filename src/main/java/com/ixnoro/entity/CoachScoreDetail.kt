/*
 * Coach score summary: average, comment count and five level values, all defaulting to zero.
 */
package com.ixnoro.entity

data class CoachScoreDetail(
    var averageScore: Float?=0f,
    var commentNum: Int=0,
    val level1: Float=0f,
    val level2: Float=0f,
    val level3: Float=0f,
    val level4: Float=0f,
    var level5: Float=0f
)
