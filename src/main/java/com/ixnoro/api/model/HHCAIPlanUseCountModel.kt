package com.ixnoro.api.model

/**
 * AI健身计划 使用次数
 */
data class HHCAIPlanUseCountModel(
        var totalUse: Int = 0, //总使用数
        var dayUse: Int = 0, //当天使用数
        var dayNum: Int = 0,
        var maxNum: Int = 0 //最大使用数
)
