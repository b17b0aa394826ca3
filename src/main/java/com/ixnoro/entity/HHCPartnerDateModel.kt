/*
 * One calendar day as text fields, flagged when selected or today; both flags default false.
 */
package com.ixnoro.entity

data class HHCPartnerDateModel(
    var week: String? = "",
    var day: String? = "",
    var timeStamp: String? = "",
    var date: String? = "",
    var isSelected: Boolean = false,
    var isToday: Boolean = false
)
