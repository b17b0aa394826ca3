/*
 * Holds one time string that defaults to empty, so a no-argument instance can be built.
 */
package com.ixnoro.entity

data class HHCCoachAIDemandModel(
    val time: String = ""
)
