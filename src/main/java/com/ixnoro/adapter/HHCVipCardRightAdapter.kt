/*
 * Fills each card-right row with the model's name as text and its iconResId as the image, using
 * hhc_vip_right_item unless the caller passes another layout.
 */
package com.ixnoro.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.HHCVipCardRightModel

class HHCVipCardRightAdapter(resId: Int = R.layout.hhc_vip_right_item) :
    BaseQuickAdapter<HHCVipCardRightModel, BaseViewHolder>(resId) {
    override fun convert(holder: BaseViewHolder, item: HHCVipCardRightModel) {
        holder.setText(R.id.tv_card_right, item.name)
        holder.setImageResource(R.id.iv_card_right, item.iconResId)
    }
}
