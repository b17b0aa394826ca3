package com.ixnoro.entity

/**
 * @Description 日历中的一天
 */
data class DayBean(val year:Int,val month:Int,val day:Int,var timeStamp:Long,val isToday:Boolean=false,var isAvailable:Boolean=true,var isSelected:Boolean=false,var hasIndicator:Boolean=false,var isEnableSelected:Boolean=false)
