/*
 * Pairs a time text with its status text, both empty by default.
 */
package com.ixnoro.entity

data class HHCPartnerDateTimeModel(
    var status: String? = "",
    var time: String? = ""
)
