/*
 * Wraps a single trainId, held as a String rather than a number.
 */
package com.ixnoro.entity

data class StartTrain(
    val trainId: String
)
