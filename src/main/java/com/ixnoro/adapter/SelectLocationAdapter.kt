/*
 * Binds each place of the post's location list: area name, detailed part name, and a check mark
 * shown only on the selected entry.
 */
package com.ixnoro.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.LocationEntity

/**
 * 发布动态-所在位置列表：地点名、详细地址，选中的一项显示勾
 */
class SelectLocationAdapter : BaseQuickAdapter<LocationEntity, BaseViewHolder>(R.layout.item_select_location) {
    override fun convert(holder: BaseViewHolder, item: LocationEntity) {
        // setVisible switches between visible and invisible, so the check mark's space is kept on
        // rows that are not selected.
        holder.setText(R.id.tv_select_location_areaName, item.areaName)
                .setText(R.id.tv_select_location_partName, item.partName)
                .setVisible(R.id.iv_select_location_itemSelected, item.isSelect)
    }
}
