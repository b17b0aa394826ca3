/*
 * Supplies the hhc_item_aicoach_demand layout for coach demand items, but convert binds nothing,
 * so rows show the layout as inflated.
 */
package com.ixnoro.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.HHCCoachAIDemandModel

class HHCCoachAIDemandAdapter : BaseQuickAdapter<HHCCoachAIDemandModel, BaseViewHolder>(
    R.layout.hhc_item_aicoach_demand) {

    override fun convert(holder: BaseViewHolder, item: HHCCoachAIDemandModel) {
    }
}
