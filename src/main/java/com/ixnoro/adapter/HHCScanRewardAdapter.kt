/*
 * Lists HHCScanRewardModel rows with hhc_item_scan_reward. convert sets no views, so each row
 * shows the layout's own content.
 */
package com.ixnoro.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.HHCScanRewardModel

class HHCScanRewardAdapter: BaseQuickAdapter<HHCScanRewardModel, BaseViewHolder>(R.layout.hhc_item_scan_reward) {
    override fun convert(holder: BaseViewHolder, item: HHCScanRewardModel) {

    }
}
