package com.ixnoro.api.model.my

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A membership card product. product_days plus give_days is the length bought; card_is_show 1
 * shows the stock (card_num in total, remainNum left). goods_property is a JSON text with
 * "goodsName". isSelected is the list's own selection.
 */
@Parcelize
data class MemberInfo(
    val product_id: Int,
    val product_type_id: Int,
    val name: String?,
    val product_price: Double,
    val advice_price: String?,
    val product_days: Int,
    val give_days: Int,
    val card_num: Int,
    val remainNum: Int,
    val card_is_show: Int,
    val goods_property: String?,
    var isSelected: Boolean = false
) : Parcelable
