/*
 * Groups records into runRecord and strengthRecord lists, each starting as its own empty list.
 */
package com.ixnoro.entity

import java.util.ArrayList

data class HHCExerciseGymDetaildModel(
        val runRecord:ArrayList<HHCExerciseDataRecordModel> = arrayListOf(),
        val strengthRecord:ArrayList<HHCExerciseDataRecordModel> = arrayListOf(),
)
