/*
 * Binds Coupon items into coupon rows for a load-more list. The type given at construction picks
 * one status badge for every row: "1" for used and "2" for overdue. Each row then shows either a
 * free label or the face value, followed by name, rules, shop and validity range.
 */
package com.ixnoro.adapter.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.home.Coupon

/**
 *优惠券Adapter
 */

class CouponAvailableAdapter @JvmOverloads constructor(@LayoutRes private val layoutResId: Int = R.layout.item_coupon_available,private val type:String?) : BaseQuickAdapter<Coupon, BaseViewHolder>(layoutResId, null), LoadMoreModule{
    /**
     * The view holder is reused, so rows of type "0" keep any used or overdue badge drawn earlier;
     * the shop line is cleared when shop_name is null.
     */
    override fun convert(holder: BaseViewHolder, item: Coupon) {
        // Only "1" and "2" change the badge image; "0", null or any other value set nothing.
        when(type){
            "0"->{//全部
            }
            "1"->{//已使用
                holder.itemView.findViewById<ImageView>(R.id.coupon_iv).setImageResource(R.mipmap.coupon_used_icon)
            }
            "2"->{//已过期
                holder.itemView.findViewById<ImageView>(R.id.coupon_iv).setImageResource(R.mipmap.coupon_overdue_icon)
            }
        }
        // Only an exact 0.0 counts as free. INVISIBLE keeps the hidden views' space, so free and
        // paid rows keep the same layout.
        if(item.face_value==0.0){
            holder.itemView.findViewById<TextView>(R.id.coupon_free_tv).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.coupon_price_tv).visibility = View.INVISIBLE
            holder.itemView.findViewById<TextView>(R.id.price_title_tv).visibility = View.INVISIBLE
        }else{
            holder.itemView.findViewById<TextView>(R.id.coupon_free_tv).visibility = View.INVISIBLE
            holder.itemView.findViewById<TextView>(R.id.coupon_price_tv).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.price_title_tv).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.coupon_price_tv).text=item.face_value.toString()
        }
        holder.itemView.findViewById<TextView>(R.id.coupon_name_tv).text=item.coupon_name
        holder.itemView.findViewById<TextView>(R.id.coupon_tv).text="使用规则: ${item.description}"
        if(item.shop_name!=null){
            holder.itemView.findViewById<TextView>(R.id.shop_tv).text="适应门店: ${item.shop_name}"
        }else{
            // Empty text replaces whatever shop a reused holder showed for an earlier coupon.
            holder.itemView.findViewById<TextView>(R.id.shop_tv).text=""
        }

        // The line is the coupon_validity string, then begin_time, a tilde and end_time; begin "A"
        // and end "B" give the prefix followed by "A~B".
        holder.itemView.findViewById<TextView>(R.id.coupon_time_tv).text=context.getString(R.string.coupon_validity)+item.begin_time+"~"+item.end_time

    }

}
