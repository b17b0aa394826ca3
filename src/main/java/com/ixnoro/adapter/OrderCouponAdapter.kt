/*
 * Renders coupons in a quick adapter: each row gets a price, a name, a type-specific description
 * and an expiry line. The couponTypeId picks how the price and description read, and the
 * adapter-wide type picks the colour scheme and whether the use button shows. Discount coupons
 * rewrite the price text, so their price is set twice in one bind.
 */
package com.ixnoro.adapter

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.home.OrderCoupon

import java.math.BigDecimal

/**
 * type is fixed per adapter instance, so every row it binds gets the same styling branch below.
 */
class OrderCouponAdapter(var type :Int) : BaseQuickAdapter<OrderCoupon, BaseViewHolder>(R.layout.item_coupon_new) {

    override fun convert(holder: BaseViewHolder, item: OrderCoupon) {
        holder.itemView.findViewById<TextView>(R.id.item_coupon_price_tv).text = "￥" + item.faceValue
        holder.itemView.findViewById<TextView>(R.id.item_coupon_title_tv).text = item.couponName
        // Codes other than 1001, 1002 and 1003 leave the description text as it is.
        when (item.couponTypeId) {
            1001 -> {
                holder.itemView.findViewById<TextView>(R.id.coupon_price_desc_tv).text = "折扣券"
                // A null faceValue throws at the !! below for this coupon type.
                var faceValue = item.faceValue
                // whole-number discounts are shown without a fraction
                if (!faceValue!!.contains(".")) {
                    // For example "8" has no dot, goes through BigDecimal to 8 and ends as "8折";
                    // "8.5" keeps its fraction and becomes "8.5折".
                    faceValue = BigDecimal(item.faceValue).toInt().toString()
                }
                faceValue += "折"
                holder.itemView.findViewById<TextView>(R.id.item_coupon_price_tv).text = faceValue
            }
            1002 -> {
                // With fullMoney "100" and faceValue "20" this reads "满100减20".
                holder.itemView.findViewById<TextView>(R.id.coupon_price_desc_tv).text = "满" + item.fullMoney + "减" + item.faceValue
            }
            1003 -> {
                holder.itemView.findViewById<TextView>(R.id.coupon_price_desc_tv).text = "无门槛直减券"
            }
        }

        // Two spaces separate the end time from the expiry label.
        val time = item.endTime + "  到期"
        holder.itemView.findViewById<TextView>(R.id.item_coupon_effect_tv).text = time
        // Only 3 and 4 restyle the row; any other value keeps the colours, backgrounds and
        // visibilities the layout already has.
        when (type) {
            3 -> {
                holder.itemView.findViewById<TextView>(R.id.item_coupon_title_tv).setTextColor(ContextCompat.getColor(context, R.color.orange_FE6A00))
                holder.itemView.findViewById<TextView>(R.id.coupon_rule_tv).setTextColor(ContextCompat.getColor(context, R.color.orange_FE6A00))
                holder.itemView.findViewById<ImageView>(R.id.coupon_rule_icon).setBackgroundResource(R.drawable.arrow_right_org)
                holder.itemView.findViewById<Button>(R.id.item_coupon_use_btn).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.item_coupon_flg_iv).visibility = View.GONE
                holder.itemView.findViewById<LinearLayout>(R.id.item_coupon_title_ll).setBackgroundResource(R.drawable.icon_coupon_title_org)
            }
            // Same views as case 3, but greyed out and with the use button hidden.
            4 -> {
                holder.itemView.findViewById<TextView>(R.id.item_coupon_title_tv).setTextColor(ContextCompat.getColor(context, R.color.black_bababa))
                holder.itemView.findViewById<TextView>(R.id.coupon_rule_tv).setTextColor(ContextCompat.getColor(context, R.color.black_bababa))
                holder.itemView.findViewById<ImageView>(R.id.coupon_rule_icon).setBackgroundResource(R.drawable.arrow_right_gray)
                holder.itemView.findViewById<Button>(R.id.item_coupon_use_btn).visibility = View.GONE
                holder.itemView.findViewById<ImageView>(R.id.item_coupon_flg_iv).visibility = View.GONE
                holder.itemView.findViewById<LinearLayout>(R.id.item_coupon_title_ll).setBackgroundResource(R.drawable.icon_coupon_title_gray)
            }
        }

    }

}
