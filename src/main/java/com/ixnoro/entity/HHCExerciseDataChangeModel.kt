/*
 * Three empty-defaulted string fields, identical in shape to HHCExerciseCourseModel.
 */
package com.ixnoro.entity

data class HHCExerciseDataChangeModel(
        val number:String="",
        val time:String="",
        val beginTime:String=""
)
