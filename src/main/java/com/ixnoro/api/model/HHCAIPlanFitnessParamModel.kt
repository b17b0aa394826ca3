/*
 * Carries fitness inputs as nullable strings, each defaulting to empty, so an instance can be
 * built with no arguments.
 */
package com.ixnoro.api.model

data class HHCAIPlanFitnessParamModel(
    var age: String? = "",
    var experience: String? = "",
    var frequency: String? = "",
    var goal: String? = "",
    var height: String? = "",
    var sex: String? = "",
    var weight: String? = "",
    var targetAreas: String? = "",
    var injuries: String? = "",
    var duration: String? = "",
    var trainType: String? = "",
)
