/*
 * Immutable holder of eighteen course fields; as a data class, its equality, hashCode, copy and
 * toString use all of them, including the Double productPrice.
 */
package com.ixnoro.entity

data class FilterCourse(
    val avatar: String,
    val averageScore: Int,
    val cover: String,
    val createUser: String,
    val difficulty: String,
    val goal: String,
    val introduce: String,
    val limit: Int,
    val nickname: String,
    val part: String,
    val productId: String,
    val productName: String,
    val productPrice: Double,
    val productType: Int,
    val suitUser: String,
    val trainNum: Int,
    val way: String,
    val id: String
)
