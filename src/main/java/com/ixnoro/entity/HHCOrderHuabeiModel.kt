/*
 * Mutable selectable entry with nullable title and content and two integers defaulting to zero.
 */
package com.ixnoro.entity

data class HHCOrderHuabeiModel(
    var isSelect: Boolean = false,
    var title: String? = "",
    var content: String? = "",
    var hbFqNum: Int = 0,
    var hbFqPercent: Int = 0,
)
