/*
 * Binds a MiniCard to a card row: name, price, validity, count and a selected background. A
 * positive flag shows only product_price and blanks the coupon tag and the old price; otherwise
 * the coupon content, realPrice and a struck-through product_price are shown. The highlighted card
 * is chosen by comparing the index field with the row position.
 */
package com.ixnoro.adapter.home.mini

import android.graphics.Paint
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.home.small.MiniCard
import com.ixnoro.utils.CalcUtils

class MiniCardAdapter(private val layoutResId: Int = R.layout.item_mini_card) :
    BaseQuickAdapter<MiniCard, BaseViewHolder>(layoutResId, null) {


    override fun convert(baseViewHolder: BaseViewHolder, entity: MiniCard) {
        val item = baseViewHolder.itemView
        val typeNameTv = item.findViewById<TextView>(R.id.type_name_tv)
        typeNameTv.text = entity.name
        if (entity.flag > 0) {
            val couponNameTv = item.findViewById<TextView>(R.id.coupon_name_tv)
            couponNameTv.background = null
            couponNameTv.text = ""
            val priceTv = item.findViewById<TextView>(R.id.price_tv)
            priceTv.text = "￥" + CalcUtils.formatDouble(entity.product_price)
            val oldPriceTv = item.findViewById<TextView>(R.id.old_price_tv)
            oldPriceTv.text = ""
        } else {
            item.findViewById<TextView>(R.id.coupon_name_tv).setBackgroundResource(R.drawable.mini_card_item_rd_bg)
            val couponNameTv = item.findViewById<TextView>(R.id.coupon_name_tv)
            couponNameTv.text = entity.content
            val priceTv = item.findViewById<TextView>(R.id.price_tv)
            priceTv.text = "￥" + CalcUtils.formatDouble(entity.realPrice)
            val oldPriceTv = item.findViewById<TextView>(R.id.old_price_tv)
            // Assigning the flags replaces every other paint flag with strike-through alone.
            oldPriceTv.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            oldPriceTv.text = "￥" + CalcUtils.formatDouble(entity.product_price)
        }
        val periodTv = item.findViewById<TextView>(R.id.period_tv)
        periodTv.text = "有效期：" + entity.time
        val coursNum: CharSequence? = entity.coursNum
        val countTv = item.findViewById<TextView>(R.id.count_tv)
        // A null or empty coursNum shows the unlimited-count label instead of a number.
        if (coursNum.isNullOrEmpty()) {
            countTv.text = "不限次数"
        } else {
            countTv.text = entity.coursNum + "次"
        }
        // Positions are compared one lower than the adapter position, so index 0 highlights the
        // row at adapter position 1.
        val pos: Int = baseViewHolder.adapterPosition - 1
        if (pos == this.index){
            item.findViewById<LinearLayout>(R.id.vip_card_bg).setBackgroundResource(R.drawable.vip_type_selected_bg)
        } else {
            item.findViewById<LinearLayout>(R.id.vip_card_bg).setBackgroundResource(R.drawable.vip_card_bg)
        }
    }

    /**
     * This is only read in convert, so after changing it the rows must be rebound to move the
     * highlight.
     */
    var index = 0

}
