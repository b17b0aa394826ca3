/*
 * Immutable value holder whose properties all have defaults, so a no-argument constructor exists.
 */
package com.ixnoro.entity

data class HHCExerciseRecordModel(
    val exerciseTime: String = "",
    val closeTime: String = "",
    val openTime: String = "",
    val content: String = "",
    val id: Int = 0,
    val shopName: String = "",
)
