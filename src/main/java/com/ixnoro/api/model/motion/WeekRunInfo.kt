/*
 * Pairs a read-only String, data, with an Int, dayData, in one value.
 */
package com.ixnoro.api.model.motion

data class WeekRunInfo (
    val data : String,
    val dayData : Int,
)
