/*
 * Mutable holder of a nullable planDate string and an integer finishState defaulting to zero.
 */
package com.ixnoro.api.model

data class HHCAIPlanDetailDateModel(
    var finishState: Int = 0,
    var planDate: String? = ""
)
