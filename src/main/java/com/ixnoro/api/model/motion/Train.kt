/*
 * Holds one training entry as read-only values, with counts and measurements as Int and date and
 * time as plain String.
 */
package com.ixnoro.api.model.motion

data class Train (
    val avatar : String,
    val calorie : Int,
    val date : String,
    val deviceName : String,
    val fat : Int,
    val nickname : String,
    val shopAddr : String,
    val shopName : String,
    val strengId : Int,
    val time : String,
    val times : Int,
    val weight : Int,
)
