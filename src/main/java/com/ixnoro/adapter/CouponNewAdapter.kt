/*
 * Renders one coupon card. The coupon's type id decides how faceValue becomes the price text and
 * what the description line says. The type passed to the constructor decides the card's colors,
 * the use button and the used or expired flag. The two when blocks are independent, so every card
 * in one adapter instance shares the same state styling. A couponTypeId or type outside the
 * handled values leaves the matching views untouched, so a recycled row shows whatever its
 * previous item set.
 */
package com.ixnoro.adapter

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.act.CouponNew
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * type selects the state styling: 0 is available, 1 is used and 2 is expired, as the branch
 * comments below mark.
 */
class CouponNewAdapter(var type:Int):BaseLoadMoreQuickAdapter<CouponNew>(R.layout.item_coupon_new) {

    override fun convert(holder: BaseViewHolder, item:CouponNew) {
        holder.itemView.findViewById<TextView>(R.id.item_coupon_title_tv).text= item.couponName

        holder.itemView.findViewById<TextView>(R.id.item_coupon_effect_tv).text=item.endTime+"  到期"

        when(item.couponTypeId){
            // Discount coupon: faceValue must be non-null, because !! throws otherwise. The text
            // set on the next line is replaced inside the let block.
            1001->{//折扣
                holder.itemView.findViewById<TextView>(R.id.item_coupon_price_tv).text=item.faceValue
                holder.itemView.findViewById<TextView>(R.id.coupon_price_desc_tv).text= "折扣券"
                item.faceValue!!.let {
                    var temp=it
                    // A whole value is normalized through BigDecimal, so "08" becomes "8折". A
                    // value with a dot is kept as written, so "8.5" gives "8.5折". A non-numeric
                    // value without a dot makes BigDecimal throw NumberFormatException.
                    if(!it.contains(".")){
                        temp=("${BigDecimal(it).toInt()}"+"折")
                    }else{
                        temp=("${it}"+"折")
                    }
                    holder.itemView.findViewById<TextView>(R.id.item_coupon_price_tv).text=temp
                }
            }
            // Threshold coupon: a whole value is normalized the same way, but a decimal is rounded
            // half-up to two places. For example, "19.995" gives "￥20.00" and "19.5" gives
            // "￥19.50".
            1002->{
                item.faceValue!!.let {
                    var temp=it
                    if(!it.contains(".")){
                        temp=("￥"+"${BigDecimal(it).toInt()}" )

                    }else{
                        temp=("￥"+ "${BigDecimal(it).setScale(2, RoundingMode.HALF_UP)}")
                    }
                    holder.itemView.findViewById<TextView>(R.id.item_coupon_price_tv).text=temp
                }
                // The description uses the raw faceValue, so "19.5" appears here unrounded while
                // the price shows "￥19.50".
                holder.itemView.findViewById<TextView>(R.id.coupon_price_desc_tv).text="满${item.fullMoney}减${item.faceValue}"
            }
            // No-threshold coupon: the price is formatted exactly as for 1002, and the description
            // is fixed text.
            1003->{
                item.faceValue!!.let {
                    var temp=it
                    if(!it.contains(".")){
                        temp=("￥"+"${BigDecimal(it).toInt()}" )
                    }else{
                        temp=("￥"+ "${BigDecimal(it).setScale(2, RoundingMode.HALF_UP)}")
                    }
                    holder.itemView.findViewById<TextView>(R.id.item_coupon_price_tv).text=temp
                }
                holder.itemView.findViewById<TextView>(R.id.coupon_price_desc_tv).text="无门槛直减券"
            }
            else->{}
        }

        // Each handled state sets the title, rule and expiry colors, the arrow, the header
        // background, the button and the flag, so a recycled card carries nothing over between
        // states 0, 1 and 2.
        when(type){
            0->{//fe6a00 可用
                holder.itemView.findViewById<TextView>(R.id.item_coupon_title_tv).setTextColor(ContextCompat.getColor(context,R.color.orange_FE6A00))
                holder.itemView.findViewById<TextView>(R.id.coupon_rule_tv).setTextColor(ContextCompat.getColor(context,R.color.orange_FE6A00))
                holder.itemView.findViewById<ImageView>(R.id.coupon_rule_icon).setBackgroundResource(R.drawable.arrow_right_org)
                holder.itemView.findViewById<TextView>(R.id.item_coupon_effect_tv).setTextColor(ContextCompat.getColor(context,R.color.group_empty_hint))
                holder.itemView.findViewById<LinearLayout>(R.id.item_coupon_title_ll).setBackgroundResource(R.drawable.icon_coupon_title_org)
                holder.itemView.findViewById<Button>(R.id.item_coupon_use_btn).text="去使用"
                // Only the available state shows the use button, and it hides the corner flag.
                holder.itemView.findViewById<Button>(R.id.item_coupon_use_btn).visibility=View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.item_coupon_flg_iv).visibility=View.GONE
            }
            // Used and expired share the gray styling and differ only in the flag drawable.
            1->{//已使用
                //bababa	已失效、已使用
              holder.itemView.findViewById<TextView>(R.id.item_coupon_title_tv).setTextColor(ContextCompat.getColor(context,R.color.black_bababa))
                holder.itemView.findViewById<TextView>(R.id.coupon_rule_tv).setTextColor(ContextCompat.getColor(context,R.color.black_bababa))
                holder.itemView.findViewById<ImageView>(R.id.coupon_rule_icon).setBackgroundResource(R.drawable.arrow_right_gray)
                holder.itemView.findViewById<TextView>(R.id.item_coupon_effect_tv).setTextColor(ContextCompat.getColor(context,R.color.black_bababa))
                holder.itemView.findViewById<LinearLayout>(R.id.item_coupon_title_ll).setBackgroundResource(R.drawable.icon_coupon_title_gray)
                holder.itemView.findViewById<Button>(R.id.item_coupon_use_btn).visibility=View.GONE
                holder.itemView.findViewById<ImageView>(R.id.item_coupon_flg_iv).visibility=View.VISIBLE
              holder.itemView.findViewById<ImageView>(R.id.item_coupon_flg_iv).setBackgroundResource(R.drawable.icon_coupon_used)
            }
           2->{//已过期
                holder.itemView.findViewById<TextView>(R.id.item_coupon_title_tv).setTextColor(ContextCompat.getColor(context,R.color.black_bababa))
                holder.itemView.findViewById<TextView>(R.id.coupon_rule_tv).setTextColor(ContextCompat.getColor(context,R.color.black_bababa))
                holder.itemView.findViewById<ImageView>(R.id.coupon_rule_icon).setBackgroundResource(R.drawable.arrow_right_gray)
                holder.itemView.findViewById<TextView>(R.id.item_coupon_effect_tv).setTextColor(ContextCompat.getColor(context,R.color.black_bababa))
                holder.itemView.findViewById<LinearLayout>(R.id.item_coupon_title_ll).setBackgroundResource(R.drawable.icon_coupon_title_gray)
                holder.itemView.findViewById<Button>(R.id.item_coupon_use_btn).visibility=View.GONE
                holder.itemView.findViewById<ImageView>(R.id.item_coupon_flg_iv).visibility=View.VISIBLE
                // Expired cards show the overdue flag in place of the used one.
                holder.itemView.findViewById<ImageView>(R.id.item_coupon_flg_iv).setBackgroundResource(R.drawable.icon_coupon_overdue)
            }
            else->{}
        }
    }

}
