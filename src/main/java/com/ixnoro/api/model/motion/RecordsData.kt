/*
 * Bundles one person's motion records into a single value, nesting TopInfo, MiddleInfo and
 * SumRunInfo alongside lists of WeekRunInfo and LastInfo entries.
 */
package com.ixnoro.api.model.motion

data class RecordsData(
    val topInfo: TopInfo, // 这个人使用该功能的次数，总卡路里
    val middleInfo: MiddleInfo, // 中间那个跑步信息简介
    val weekRunInfo: List<WeekRunInfo>, // 本周各天的卡路里、耗时、跑步距离等信息
    val lastInfo: List<LastInfo>,
    val sumRunInfo: SumRunInfo,
    val weekCalorie: Int, // 周卡路里
    val weekRun_times: Int
)
