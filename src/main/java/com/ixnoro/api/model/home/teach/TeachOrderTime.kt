package com.ixnoro.api.model.home.teach

/**
 * Not a data class, so equality is by reference and not by time and flag.
 */
class TeachOrderTime(
    val time: String,
    val flag: Boolean)
