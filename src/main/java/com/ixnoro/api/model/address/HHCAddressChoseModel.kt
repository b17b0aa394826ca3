package com.ixnoro.api.model.address

/**
 * One province, city or district of the address picker; selected marks the chosen row.
 */
data class HHCAddressChoseModel(
    var id: Int = 0,
    var name: String = "",
    var selected: Boolean = false
)
