/*
 * Mutable name and integer type, both defaulted, allowing a no-argument constructor.
 */
package com.ixnoro.entity

data class HHCHomeNewUserGuideItemModel(
    var name: String = "",
    var type: Int = 0
)
