/*
 * Immutable value holder of two strings and one integer, compared by value.
 */
package com.ixnoro.api.model.home.video

data class VideoCourseIntroduction(
        val dictValue: String,
        val prodValue: String,
        val prod_item_dict: Int
)
