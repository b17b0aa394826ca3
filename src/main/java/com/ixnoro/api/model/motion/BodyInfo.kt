/*
 * Holds four values, all typed Any, so readers must check or cast each before use.
 */
package com.ixnoro.api.model.motion

data class BodyInfo(
    val bodyfat: Any,
    val dateTime: Any,
    val score: Any,
    val weight: Any
)
