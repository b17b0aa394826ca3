/*
 * Holds usage counts and calorie totals, keeping running and strength-training calories as
 * separate fields.
 */
package com.ixnoro.api.model.motion

data class TopInfo(
    val run_times: Int, // 跑步次数
    val allCalorie: Int, // 总卡路里
    val dayNum: Int,
    val runALLCalorie: Int, // 总的跑步卡路里
    val strALLCalorie: Int // 总的力量训练卡路里
)
