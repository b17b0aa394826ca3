/*
 * Holds a text label together with a mutable selected flag.
 */
package com.ixnoro.entity

data class PopupSelect(
    val text: String,
    var isSelected: Boolean
)
