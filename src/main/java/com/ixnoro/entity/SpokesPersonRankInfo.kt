/*
 * Pairs an optional rank list with an optional RankInfo, so readers must handle either being null.
 */
package com.ixnoro.entity

data class SpokesPersonRankInfo(
    val rankList: List<SpokesPersonRank>?,
    val userMap: RankInfo?
)
