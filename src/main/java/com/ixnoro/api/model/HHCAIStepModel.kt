package com.ixnoro.api.model

/**
 * AI步骤条
 */
data class HHCAIStepModel(
        var isSelect: Boolean = false,
        var title: String? = "",
        var content: String? = "",
        var type: String? = ""
)
