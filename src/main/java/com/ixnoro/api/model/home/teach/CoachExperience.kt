/*
 * Holds one record as eleven mutable properties; being a data class, it gets equals, hashCode,
 * copy and toString from all of them.
 */
package com.ixnoro.api.model.home.teach

data class CoachExperience(
    var avatar: String,
    var certnum: Int,
    var name: String,
    var nickname: String,
    var nums: Int,
    var product_id: Int,
    var product_price: Double,
    var product_type_id:Int,
    var stars: Int,
    var teacherId: Int,
    var class_id: Int
)
