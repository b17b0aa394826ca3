/*
 * Holds a user's weekly and monthly counts and percentages as text, each defaulting to empty.
 */
package com.ixnoro.entity

data class UserRecord(

    var weekPercent: String = "",
    var monthPercent: String = "",
    var weekCount: String = "",
    var monthCount: String = "",
    var areaName: String=""

)
