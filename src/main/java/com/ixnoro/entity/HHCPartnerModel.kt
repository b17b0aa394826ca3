/*
 * Holds one partner record as a mutable Kotlin data class where every field has a default, so it
 * can be built with no arguments and filled in afterwards.
 */
package com.ixnoro.entity

/**
 * copy() is shallow, so a copied instance shares the same picList, while each fresh constructor
 * call gets its own empty list.
 */
data class HHCPartnerModel(
    var id: Int = 0,
    var partnerId: Int = 0,
    var nickname: String? = "",
    var partnerPic: String? = "",
    var age: String? = "",
    var sex: Int = 0,
    var starsign: String? = "",
    var status: Int = 0,
    var picList: MutableList<String> = mutableListOf(),
    var level: String? = "",
    var partnerProduct: String? = "",
    var partnerShops: String? = "",
    var favorNum: Int = 0,
    var isFavor: Int = 0,
    var collectNum: Int = 0,
    var isCollect: Int = 0,
    var commentNum: Int = 0,
    var realname: Int = 0,
    var shopId: String? = "",
    var shopName: String? = "",
    var distance: String? = "",
    var minPrice: String? = "",
    var duration: String? = "",
    var score: Float = 0.0f,
    var isNear: Boolean = false
)
