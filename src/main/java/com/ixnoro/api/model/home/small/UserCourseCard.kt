/*
 * Pairs a normal and a special course card.
 */
package com.ixnoro.api.model.home.small

/**
 * Either card may be null.
 */
data class UserCourseCard(
    val packetNomarl: CourseCard?,//普通卡
    val packetSpecial: CourseCard?,//特殊卡
)
