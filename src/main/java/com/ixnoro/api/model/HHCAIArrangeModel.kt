/*
 * Mutable holder of nullable title and content strings plus an integer image, defaulting to empty
 * and zero.
 */
package com.ixnoro.api.model

data class HHCAIArrangeModel(
    var title: String? = "",
    var content: String? = "",
    var image: Int = 0,
)
