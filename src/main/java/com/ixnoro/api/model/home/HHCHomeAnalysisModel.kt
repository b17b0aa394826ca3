/*
 * Pairs a name with an id; both have defaults, so construction needs no arguments.
 */
package com.ixnoro.api.model.home

data class HHCHomeAnalysisModel(
    val name: String = "",
    val id: Int = 0
)
