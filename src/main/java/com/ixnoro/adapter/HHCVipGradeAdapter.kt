/*
 * Creates rows for HHCVipGradeModel items from hhc_item_vip_grade; convert sets no data, so every
 * row shows the layout exactly as inflated.
 */
package com.ixnoro.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.HHCVipGradeModel

class HHCVipGradeAdapter(resId: Int = R.layout.hhc_item_vip_grade) :
    BaseQuickAdapter<HHCVipGradeModel, BaseViewHolder>(resId) {
    override fun convert(holder: BaseViewHolder, item: HHCVipGradeModel) {

    }
}
