/*
 * Binds VipRight items, and each row shows the item's description text and an icon from its
 * drawable resource id.
 */
package com.ixnoro.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.VipRight

class VipRightAdapter @JvmOverloads constructor(resId: Int = R.layout.item_vip_right): BaseQuickAdapter<VipRight, BaseViewHolder>(resId) {
    override fun convert(holder: BaseViewHolder, item: VipRight) {
        holder.setText(R.id.tv_vipRight, item.desc)
                .setImageResource(R.id.iv_vipRight_icon, item.iconResId)

    }
}
