/*
 * Lists coaches for a card. Each row only shows the model's name in tv_card_item_coach, and
 * BaseQuickAdapter calls convert for every row it displays.
 */
package com.ixnoro.adapter.my

import androidx.annotation.LayoutRes

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.act.HHCVipCardCoachModel

class HHCCardCoachAdapter(@LayoutRes layoutResId: Int = R.layout.hhc_item_vip_card_coach) :
    BaseQuickAdapter<HHCVipCardCoachModel, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: HHCVipCardCoachModel) {
        helper.setText(R.id.tv_card_item_coach, item.name)
    }
}
