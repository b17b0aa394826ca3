/*
 * Mutable pair of an id and a boolean, defaulting to zero and false.
 */
package com.ixnoro.entity

data class HHCHomeFitnessModel(
    var id: Int = 0,
    var isAI: Boolean = false
)
