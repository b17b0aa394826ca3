/*
 * Holds one small-group class listing as an immutable data class.
 */
package com.ixnoro.api.model.home.small

/**
 * No field accepts null.
 */
data class SmallGroup(
    val class_id: Int,
    val people_num: Int,
    val class_name: String,
    val class_num: String,
    val class_price: Double,
    val flag: Int,
    val remaining: Int,
    val show_pic: String
)
