/*
 * Three string fields for one exercise course, each defaulting to empty.
 */
package com.ixnoro.entity

data class HHCExerciseCourseModel(
        val number:String="",
        val time:String="",
        val beginTime:String=""
)
