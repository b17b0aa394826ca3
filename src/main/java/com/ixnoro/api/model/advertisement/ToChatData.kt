/*
 * Immutable data class of five non-null strings with value equality.
 */
package com.ixnoro.api.model.advertisement

data class ToChatData(
    val url: String,
    val userId: String,
    val phone: String,
    val template: String,
    val name: String
)
