/*
 * Holds cumulative run totals; run_dis is a Double, while calorie and counts are Int.
 */
package com.ixnoro.api.model.motion

data class SumRunInfo(
    val calorie: Int,
    val dayNum: Int,
    val run_dis: Double,
    val run_times: Int
)
