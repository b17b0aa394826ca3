/*
 * Immutable value record of a user's avatar, nickname and numeric id.
 */
package com.ixnoro.entity

data class TrailUser(
    val avatar: String,
    val nickname: String,
    val userId: Int
)
