/*
 * Describes one order record, holding its order, payment, product and shop fields.
 */
package com.ixnoro.api

/**
 * Only pay_fee and product_price are numbers; quantity and every other field are kept as strings.
 */
data class OrderInfoDataItem(
    val couponsNum: String,
    val nickname: String,
    val order_code: String,
    val order_id: String,
    val order_statue: String,
    val order_time: String,
    val order_type: String,
    val pay_fee: Double,
    val pay_order_time: String,
    val pay_statue: String,
    val pay_type: String,
    val product_id: String,
    val product_name: String,
    val product_price: Double,
    val quantity: String,
    val shop_id: String
)
