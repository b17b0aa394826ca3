/*
 * Pairs a total count with a list of MemberPost rows.
 */
package com.ixnoro.entity

data class UserCenterMoments(
    val total: Int,
    val rows: List<MemberPost>
)
