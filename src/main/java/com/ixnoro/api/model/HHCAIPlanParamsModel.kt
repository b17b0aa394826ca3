package com.ixnoro.api.model

/**
 * AI健身计划 参数
 */
data class HHCAIPlanParamsModel(
        var userId: Int = 0,
        var currentDate: String? = "",
        var fitnessParam: HHCAIPlanFitnessParamModel? //健身参数
)
