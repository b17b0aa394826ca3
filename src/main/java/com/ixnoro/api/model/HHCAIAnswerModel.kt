/*
 * Holds a nullable text and a non-null sessionId, both defaulting to empty.
 */
package com.ixnoro.api.model

data class HHCAIAnswerModel(
    var text: String? = "",
    var sessionId: String = ""
)
