/*
 * Holds one ranking entry. Every field is nullable and has a default, so it can be built with no
 * arguments.
 */
package com.ixnoro.entity

data class RankInfo(
        var avatar: String? ="",
        var isFavor: Int?= 0,
        var realName: String? = "",
        var trailNum: Int? = 0,
        var userId: Int? = 0,
        var userRank: Int? = 0
)
