/*
 * Holds one read-only record of eleven properties; data-class equality compares urlList element by
 * element.
 */
package com.ixnoro.api.model.home.teach

data class MyComment(
    val area_result: Int,
    val class_id: Int,
    val class_result: Int,
    val comment: String,
    val id: Int,
    val nickname: String,
    val order_id: Int,
    val parent_id: String,
    val teacher_result: Int,
    val urlList: List<String>,
    val user_id: Int
)
