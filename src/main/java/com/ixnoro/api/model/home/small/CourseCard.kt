package com.ixnoro.api.model.home.small

/**
 * The user's course card (lesson package) in use: order_id > 0 once one is held; end_time its expiry.
 */
data class CourseCard(
    val order_id: Int,
    val name: String?,
    val end_time: String?
)
