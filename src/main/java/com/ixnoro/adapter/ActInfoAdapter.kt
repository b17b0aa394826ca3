/*
 * Renders each offer row of an order's offer list. For each discount type it builds a label and a
 * discount amount against the card price given to the constructor, then writes the name, label,
 * amount and selection state into the row.
 */
package com.ixnoro.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.act.ActivityInfo

import java.math.BigDecimal

/**
 * cardPrice is a var, so rows bound after it changes use the new price.
 */
class ActInfoAdapter(var cardPrice: BigDecimal/*卡的价格*/) :
    BaseQuickAdapter<ActivityInfo, BaseViewHolder>(R.layout.item_act_layout) {

    override fun convert(holder: BaseViewHolder, item: ActivityInfo) {
        val actDesc: String
        var discount = BigDecimal(0)
        when (item.discountsType) {
            1001 -> {
                holder.itemView.findViewById<TextView>(R.id.tv_order_act_desc).text = "折扣券"
                // A face value without a decimal point is printed as a whole number, so "8" shows
                // "8折" while "8.5" shows "8.5折"; faceValue must be non-null for types 1001 to
                // 1003, or !! throws.
                actDesc = if (!item.faceValue!!.contains(".")) {
                    item.faceValue!!.toBigDecimal().toInt().toString() + "折"
                } else {
                    item.faceValue + "折"
                }
                // discount amount = card price * (1 - face value / 10)
                val rate = item.faceValue!!.toBigDecimal()
                    .divide(BigDecimal(10)).setScale(2, BigDecimal.ROUND_HALF_UP)
                // Example: face value 8.5 with price 100 gives rate 0.85 and discount 15.00.
                discount = cardPrice.multiply(BigDecimal(1 - rate.toDouble()))
                    .setScale(2, BigDecimal.ROUND_HALF_UP)
            }
            1002 -> {
                actDesc = "满" + item.fullMoney + "减" + item.faceValue
                // Full-reduction and no-threshold offers discount the face value itself, so 20
                // shows 20.00.
                discount = item.faceValue!!.toBigDecimal().setScale(2, BigDecimal.ROUND_HALF_UP)
            }
            1003 -> {
                discount = item.faceValue!!.toBigDecimal().setScale(2, BigDecimal.ROUND_HALF_UP)
                actDesc = "无门槛直减券"
            }
            else -> {
                // Any other type shows an empty label and discount 0.
                actDesc = ""
            }

        }
        holder.itemView.findViewById<TextView>(R.id.order_act_goods_name).text = item.activityName
        holder.itemView.findViewById<TextView>(R.id.tv_order_act_desc).text = actDesc
        holder.itemView.findViewById<TextView>(R.id.tv_order_act_amt).text = discount.toString()
        holder.itemView.isSelected = item.isSelect
    }
}
