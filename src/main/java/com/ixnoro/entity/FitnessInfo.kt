/*
 * Four nullable string fields, each defaulting to empty rather than null.
 */
package com.ixnoro.entity

data class FitnessInfo(
    val bodyfat: String? = "",
    val dateTime: String? = "",
    val score: String? = "",
    val weight: String? = ""
)
