/*
 * Holds a single integer coupon count as an immutable data class.
 */
package com.ixnoro.api.model.home

data class CouponNum(
    val couponNum: Int
)
