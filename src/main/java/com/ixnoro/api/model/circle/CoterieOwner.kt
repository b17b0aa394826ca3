/*
 * Immutable value holder for one owner's avatar, user id, focus flag and nickname.
 */
package com.ixnoro.api.model.circle

data class CoterieOwner(
    val avatar: String,
    val coterieUserId: Int,
    val isFocus: Int,
    val nickname: String
)
