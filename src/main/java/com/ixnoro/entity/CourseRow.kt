/*
 * Immutable record of one course entry: cover, names, product type and counts.
 */
package com.ixnoro.entity

data class CourseRow(
    val cover: String,
    val id: Int,
    val limit: Int,
    val nickname: String,
    val productName: String,
    val productTypeId: Int,
    val trainNum: Int
)
