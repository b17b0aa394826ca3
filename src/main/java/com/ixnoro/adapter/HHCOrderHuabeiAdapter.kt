/*
 * Binds instalment-plan options to hhc_item_order_huabei. Each row shows its selection state, a
 * title and content, and a recommendation badge when the plan has three instalments.
 */
package com.ixnoro.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.HHCOrderHuabeiModel

class HHCOrderHuabeiAdapter : BaseQuickAdapter<HHCOrderHuabeiModel, BaseViewHolder>(R.layout.hhc_item_order_huabei) {
    override fun convert(holder: BaseViewHolder, item: HHCOrderHuabeiModel) {
        // Selected state lets the layout's state-based drawables mark the chosen option.
        holder.getViewOrNull<LinearLayout>(R.id.ll_order_huabei)?.isSelected = item.isSelect
        // GONE in the other branch also clears the badge on recycled rows.
        if (item.hbFqNum == 3) {
            holder.getViewOrNull<ImageView>(R.id.im_order_huabei_recomment)?.visibility = View.VISIBLE
        } else {
            holder.getViewOrNull<ImageView>(R.id.im_order_huabei_recomment)?.visibility = View.GONE
        }
        holder.getViewOrNull<TextView>(R.id.tv_order_huabei_title)?.text = item.title
        holder.getViewOrNull<TextView>(R.id.tv_order_huabei_content)?.text = item.content
    }
}
