/*
 * Holds one order's buyer, shop, product, payment and discount fields as a mutable data class.
 * Every property has a default except shopping_adress, which each constructor call must supply.
 */
package com.ixnoro.api.model

/**
 * Equality, hashCode, copy and toString use all these properties. Most can still be set to null
 * despite their defaults, but hbFqNum and hbFqPercent are non-null and start at 0.
 */
data class OrderInfoData(
        var pay_order_time: String? = "",
        var avatar: String? = "",
        var couponsNum: Int? = 0,
        var nickname: String? = "",
        var order_code: String? = "",
        var order_id: Int? = 0,
        var order_statue: Int? = 0,
        var order_time: String? = "",
        var order_type: Int? = 0,
        var pay_fee: Double? = 0.0,
        var pay_statue: Int? = 0,
        var pay_type: String? = "",
        var product_id: Int? = 0,
        var product_name: String? = "",
        var product_pic: String? = "",
        var productPrice: Double? = 0.0,
        var product_type_id: Int? = 0,
        var quantity: Int? = 0, //购买数量
        var shopName: String? = "",
        var surplusClass: Int? = 0,
        var shop_id: Int? = 0,
        var approvalState: Int? = 0,
        var goods_property: String? = "",
        var activity_derate: Double? = 0.0,
        var points_derate: Double? = 0.0,
        var coupon_derate: Double? = 0.0,
        var shopping_adress: String?,
        var hbFqNum: Int = 0,
        var hbFqPercent: Int = 0
        )
