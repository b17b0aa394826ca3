/*
 * Pairs one owner CoterieUser with a list of further CoterieUser entries.
 */
package com.ixnoro.api.model.circle

data class CircleMember(
    val coterieOwner: CoterieUser,
    val coterieUserList: List<CoterieUser>
)
