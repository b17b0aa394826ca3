/*
 * Holds a week label that stays fixed and a selection flag that can change in place.
 */
package com.ixnoro.entity

data class WeekBean(val week: String, var isSelected: Boolean)
