/*
 * Mutable holder of a nullable title and an isSelect flag that starts false.
 */
package com.ixnoro.api.model

data class HHCAINoteFeelModel(
    var isSelect: Boolean = false,
    var title: String? = "",
)
