/*
 * Displays each Coupon in the item_coupon row of a load-more list: text fields, a selection icon
 * and a background image chosen by the constructor's type. The selectIndex setter keeps the
 * coupons' is_selected flags in step with one chosen position. convert reads that flag into the
 * icon's selected state, so a change to selectIndex shows only once the affected rows are bound
 * again.
 */
package com.ixnoro.adapter.home

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.adapter.BaseLoadMoreQuickAdapter
import com.ixnoro.api.model.home.Coupon
import com.ixnoro.ext.setInVisible
import com.ixnoro.ext.setVisible

/**
 * @description 优惠券适配器
 */
class CouponAdapter(
    private var isShowCheck:Boolean,
    private var type:Int
) :
    BaseLoadMoreQuickAdapter<Coupon>(R.layout.item_coupon) {

    /**
     * Single choice (SelectCouponActivity): the chosen row's is_selected is set and the previous one cleared; -1 = none.
     */
    var selectIndex: Int = -1
        set(value) {
            // The old row is cleared before the new one is set, and getOrNull turns -1 or an
            // out-of-range index into a no-op; for example, going from 2 to -1 only clears row 2.
            data.getOrNull(field)?.is_selected = false
            field = value
            data.getOrNull(value)?.is_selected = true
        }

    override fun convert(holder: BaseViewHolder, item: Coupon) {
        holder.itemView.findViewById<TextView>(R.id.coupon_price_tv).text = item.face_value.toString()
        holder.itemView.findViewById<TextView>(R.id.coupon_name_tv).text = item.coupon_name
        holder.itemView.findViewById<TextView>(R.id.coupon_tv).text = item.description
        holder.itemView.findViewById<TextView>(R.id.shop_tv).text = item.shop_name
        // The validity line is the coupon_validity string followed by begin_time, "~" and
        // end_time, joined with no spaces.
        holder.itemView.findViewById<TextView>(R.id.coupon_time_tv).text = context.getString(R.string.coupon_validity) + item.begin_time + "~" + item.end_time

        holder.itemView.findViewById<ImageView>(R.id.coupon_select_iv).apply {
            isSelected = item.is_selected
            // isShowCheck is set in the constructor, so every row shows or hides the icon the same
            // way.
            if (isShowCheck) setVisible() else setInVisible()
        }

        // Types 0, 1 and 2 pick the normal, used and overdue backgrounds, and any other value
        // falls back to the normal one.
        holder.setImageResource(R.id.iv_coupon_bg,when(type){
            0 -> R.drawable.coupon_icon
            1 -> R.drawable.coupon_used_icon
            2 -> R.drawable.coupon_overdue_icon
            else ->R.drawable.coupon_icon
        })
    }
}
