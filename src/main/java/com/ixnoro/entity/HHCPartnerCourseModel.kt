/*
 * Holds one course's name, duration and price as text, plus its partner id.
 */
package com.ixnoro.entity

data class HHCPartnerCourseModel(
    var nickname: String? = "",
    var productName: String? = "",
    var duration: String? = "",
    var price: String? = "",
    var partnerId: Int = 0,
    var id: Int = 0
)
