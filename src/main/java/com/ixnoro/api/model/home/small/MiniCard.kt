package com.ixnoro.api.model.home.small

/**
 * A small-group class card on sale. flag 0: the member price realPrice applies (content names the
 * offer), else product_price; coursNum empty means unlimited visits.
 */
data class MiniCard(
    val product_id: Int,
    val product_type_id: Int,
    val name: String?,
    val product_price: Double,
    val realPrice: Double,
    val flag: Int,
    val content: String?,
    val time: String?,
    val coursNum: String?,
    val product_days: Int,
    val sendContent: String?,
    val send_condition: String?,
    val send_day: String?
)
