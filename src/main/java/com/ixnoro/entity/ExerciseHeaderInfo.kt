/*
 * Bundles the header lists. sportHistoryCount is nullable and defaults to 0 when omitted.
 */
package com.ixnoro.entity

data class ExerciseHeaderInfo(
        //tab导航
        val firstColumn:List<TabInfo>,
        //身体维度
        val bodyInfo:List<BodyInfo>,
        //运动课
        val onlineByDate:List<TrainingPlan>,
        val sportHistoryCount:Int?=0

)
