/*
 * Mutable name and integer type, the same shape as the guide item model.
 */
package com.ixnoro.entity

data class HHCHomeNewUserKnowsItemModel(
    var name: String = "",
    var type: Int = 0
)
