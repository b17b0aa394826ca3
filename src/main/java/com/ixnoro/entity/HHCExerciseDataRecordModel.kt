/*
 * One exercise record: the strings default to empty, times defaults to zero, and only isRun is
 * mutable.
 */
package com.ixnoro.entity

data class HHCExerciseDataRecordModel(
        val calorie:String="",//耗卡
        val times:Int=0,//次数
        val startTime:String="",//开始时间
        val createTime:String="",//结束时间
        val weight:String="",
        val runDistance:String="",
        var isRun:Boolean=false
)
