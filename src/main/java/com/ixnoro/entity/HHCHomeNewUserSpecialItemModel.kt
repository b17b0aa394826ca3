/*
 * Mutable holder of one activity name, defaulting to an empty string.
 */
package com.ixnoro.entity

data class HHCHomeNewUserSpecialItemModel(
    var activityName: String = "",
)
