/*
 * Immutable pair of a name string and an integer product_id.
 */
package com.ixnoro.api.model.home.video

data class VideoCourseType(
        val name: String,
        val product_id: Int
)
