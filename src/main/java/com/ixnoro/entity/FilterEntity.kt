/*
 * Pairs a name and id with a mutable isSelected flag, which also takes part in equality.
 */
package com.ixnoro.entity

data class FilterEntity(val name: String, val id: String, var isSelected: Boolean)
