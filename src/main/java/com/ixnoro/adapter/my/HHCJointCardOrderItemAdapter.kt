/*
 * Fills a row of joint-card products on an order screen from CardInfo: a name, a price, an
 * optional struck-through original price and a colour scheme that follows isSelected.
 * BaseQuickAdapter calls convert for each shown row and reuses the row views. For that reason the
 * selected and unselected branches each set both backgrounds and all three text colours.
 */
package com.ixnoro.adapter.my

import android.graphics.Paint
import android.icu.text.DecimalFormat
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.act.CardInfo

class HHCJointCardOrderItemAdapter(@LayoutRes layoutResId: Int = R.layout.hhc_joint_card_order_item) :
    BaseQuickAdapter<CardInfo, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: CardInfo) {

        // The plain name is set first and is then overwritten when it holds a plus sign.
        helper.getView<TextView>(R.id.tv_card_joint_order_item_name).text = item.productName
        if (item.productName!!.contains("+")) {
            // Only the first and last pieces are kept. "A+B" becomes "A+" and "B" on two lines,
            // and "A+B+C" becomes "A+" over "C".
            val split = item.productName!!.split("+")
            val productName = split.first() + "+\n" + split.last()
            helper.getView<TextView>(R.id.tv_card_joint_order_item_name).text = productName
        }
        val price = item.price
        // "#.##" drops trailing zeros and keeps at most two decimals, so 12.0 shows as "12" and
        // 12.5 as "12.5".
        val format = DecimalFormat("#.##")
        val priceFormat = format.format(price)
        helper.getView<TextView>(R.id.tv_card_joint_order_item_price).text = priceFormat
        // The original price is written and struck through only when advicePrice is neither null
        // nor empty. Assigning flags replaces the paint's other flags.
        if (!item.advicePrice.isNullOrEmpty()) {
            helper.getView<TextView>(R.id.tv_card_joint_order_item_oldprice).text =
                "原价￥${item.advicePrice}"
            helper.getView<TextView>(R.id.tv_card_joint_order_item_oldprice).paint.flags =
                Paint.STRIKE_THRU_TEXT_FLAG
        }
        // Selected rows show im_select_bg and colour the name, price and unit with
        // title_color_FF6000. im_normal_bg is made INVISIBLE, so it keeps its space.
        if (item.isSelected) {
            helper.getView<ImageView>(R.id.im_select_bg).visibility = View.VISIBLE
            helper.getView<ImageView>(R.id.im_normal_bg).visibility = View.INVISIBLE
            helper.getView<TextView>(R.id.tv_card_joint_order_item_name)
                .setTextColor(
                    context.let {
                        ContextCompat.getColor(
                            it,
                            R.color.title_color_FF6000
                        )
                    }
                )
            helper.getView<TextView>(R.id.tv_card_joint_order_item_price)
                .setTextColor(
                    context.let {
                        ContextCompat.getColor(
                            it,
                            R.color.title_color_FF6000
                        )
                    }
                )
            helper.getView<TextView>(R.id.tv_card_joint_order_item_unit)
                .setTextColor(
                    context.let {
                        ContextCompat.getColor(
                            it,
                            R.color.title_color_FF6000
                        )
                    }
                )
        } else {
            // Unselected rows swap the two backgrounds back and use black_333 for the same three
            // texts.
            helper.getView<ImageView>(R.id.im_select_bg).visibility = View.INVISIBLE
            helper.getView<ImageView>(R.id.im_normal_bg).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.tv_card_joint_order_item_name)
                .setTextColor(
                    context.let {
                        ContextCompat.getColor(
                            it,
                            R.color.black_333
                        )
                    }
                )
            helper.getView<TextView>(R.id.tv_card_joint_order_item_price)
                .setTextColor(
                    context.let {
                        ContextCompat.getColor(
                            it,
                            R.color.black_333
                        )
                    }
                )
            helper.getView<TextView>(R.id.tv_card_joint_order_item_unit)
                .setTextColor(
                    context.let {
                        ContextCompat.getColor(
                            it,
                            R.color.black_333
                        )
                    }
                )
        }
    }
}
