/*
 * Pairs a list of FavorMember entries with a count stored separately, not computed from the list.
 */
package com.ixnoro.api.model.circle

data class FavorUser(
    val favorUsers: List<FavorMember>,
    val favorUsersNum: Int
)
