package com.ixnoro.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A course product of a store or coach. buyNum classes were bought, useNum used; isBuy 1 means
 * the user already holds it. minNumber/maxNumber bound the count, fullNumber is the count from
 * which presentMouth (months given per bundle) applies. isSelected is the list's own selection.
 */
@Parcelize
data class ShopCourse(
    var classId: Int? = null,
    var productId: String? = null,
    var productTypeId: Int? = null,
    var productName: String? = null,
    var productPic: String? = null,
    var productDetail: String? = null,
    var productPrice: Double? = null,
    var advicePrice: Double? = null,
    var productDays: Int? = null,
    var notice: String? = null,
    var buyNum: Int? = null,
    var useNum: Int? = null,
    var isBuy: Int? = null,
    var expireTime: String? = null,
    var minNumber: Int? = null,
    var maxNumber: Int? = null,
    var fullNumber: Int? = null,
    var presentMouth: Double? = null,
    var isSelected: Boolean = false
) : Parcelable
