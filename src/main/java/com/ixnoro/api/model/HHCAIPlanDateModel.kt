/*
 * Mutable holder of two nullable date strings with isSelect and isTrain flags, both false by
 * default.
 */
package com.ixnoro.api.model

data class HHCAIPlanDateModel(
    var isSelect: Boolean = false,
    var isTrain: Boolean = false,
    var date: String? = "",
    var wholeDate: String? = ""
)
