/*
 * Plain data holder for one coach time slot, its teacher id, counts and product type.
 */
package com.ixnoro.entity

data class CoachTime(
    var beginTime: String,
    var endTime: String,
    var isFull: Int,
    var teacherId: Int,
    var nums: Int,
    var orderNum: Int,
    var productType: String
)
