/*
 * Carries only the orderId of a completed appointment request.
 */
package com.ixnoro.api.model.motion

data class AppointSuccData(
    val orderId: Int
)
