/*
 * One ranking row: userId with avatar, realName, shopName and its trailNum count.
 */
package com.ixnoro.entity

data class SpokesPersonRank(
    val avatar: String,
    val realName: String,
    val shopName: String,
    val trailNum: Int,
    val userId: Int
)
