/*
 * Immutable holder of three string fields, each defaulting to an empty string.
 */
package com.ixnoro.entity

data class HHCExerciseTrainingModel(
    val number: String = "",
    val time: String = "",
    val beginTime: String = "",
)
