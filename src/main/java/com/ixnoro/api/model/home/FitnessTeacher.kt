/*
 * An immutable record of four teacher string fields, a shop id and a teacher id.
 */
package com.ixnoro.api.model.home

data class FitnessTeacher(
    val comment: String,
    val link_pho: String,
    val nickname: String,
    val shop_id: Int,
    val teacher_pic: String,
    val teacher_id: Int
)
