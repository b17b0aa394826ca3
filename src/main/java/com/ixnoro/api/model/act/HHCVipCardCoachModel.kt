/*
 * Holds a coach name that defaults to an empty string.
 */
package com.ixnoro.api.model.act

data class HHCVipCardCoachModel(
    var name: String = ""
)
