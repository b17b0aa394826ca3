package com.ixnoro.api.model

/**
 * AI健身计划 题目
 */
data class HHCAIQuestionModel(
        var title: String? = "",
        var content: String? = "",
        var type: Int = 0
)
