/*
 * Binds each VipRight to a list row inflated from the given layout, which defaults to
 * hhc_item_vip_right.
 */
package com.ixnoro.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.VipRight

class HHCVipActivityAdapter(resId: Int = R.layout.hhc_item_vip_right): BaseQuickAdapter<VipRight, BaseViewHolder>(resId) {
    /**
     * Writes the item's description text and icon resource into the row's views.
     */
    override fun convert(holder: BaseViewHolder, item: VipRight) {
        holder.setText(R.id.tv_vipRight_new, item.desc)
            .setImageResource(R.id.iv_vipRight_icon_new, item.iconResId)
    }
}
