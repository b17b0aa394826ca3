/*
 * Pairs a nullable FitnessInfo with a list of MyCourse entries.
 */
package com.ixnoro.entity

data class CourseData(
        val bodyInfo: FitnessInfo?,
        val classList: List<MyCourse>
)
