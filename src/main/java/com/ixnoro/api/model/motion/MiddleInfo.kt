/*
 * Holds three read-only run counters: total runs, weekly runs, time used.
 */
package com.ixnoro.api.model.motion

data class MiddleInfo(
        val run_times: Int, // 跑步次数
        val userWeekNum: Int, // 本周跑步次数
        val run_use: Int // 跑步用时
)
