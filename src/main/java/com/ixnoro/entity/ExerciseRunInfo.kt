package com.ixnoro.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Totals of the user's outdoor runs handed to the run record page: number of runs, total time in
 * seconds and total kcal.
 */
@Parcelize
data class ExerciseRunInfo(
    var all_run: Int = 0,
    var all_time: Long = 0,
    var all_kari: Int = 0
) : Parcelable
