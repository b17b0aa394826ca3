/*
 * Pairs a name with an icon resource id; both have defaults.
 */
package com.ixnoro.entity

data class HHCVipCardRightModel(
    var name: String = "",
    var iconResId: Int = 0
)
