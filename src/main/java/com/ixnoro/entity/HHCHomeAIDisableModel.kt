/*
 * Wraps one integer flag that defaults to zero, compared by value.
 */
package com.ixnoro.entity

data class HHCHomeAIDisableModel(
    val flag: Int = 0
)
