package com.ixnoro.entity

/**
 * A store course found by the search.
 */
data class SearchShopCourse(
    var classId: Int? = null,
    var productId: Int? = null,
    var productName: String? = "",
    var productPic: String? = "",
    var productPrice: String? = "",
    var shopId: String? = "",
    var shopName: String? = ""
)
