/*
 * Binds each VipRight into an hhc_item_vip_right row, showing its desc text beside its iconResId
 * drawable; the two setters chain because setText returns the holder.
 */
package com.ixnoro.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.VipRight

class HHCVipRightAdapter(resId: Int = R.layout.hhc_item_vip_right) :
    BaseQuickAdapter<VipRight, BaseViewHolder>(resId) {
    override fun convert(holder: BaseViewHolder, item: VipRight) {
        holder.setText(R.id.tv_vipRight_new, item.desc)
            .setImageResource(R.id.iv_vipRight_icon_new, item.iconResId)
    }
}
