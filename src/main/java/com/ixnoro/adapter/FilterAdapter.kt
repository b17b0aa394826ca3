/*
 * Shows each FilterEntity as a single text label whose selected state follows the entity, so a
 * selector drawable or color can mark chosen filters.
 */
package com.ixnoro.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.FilterEntity

class FilterAdapter : BaseQuickAdapter<FilterEntity, BaseViewHolder>(R.layout.item_filter) {
    override fun convert(holder: BaseViewHolder, item: FilterEntity) {
        // setText returns the holder, so the same label is fetched again to copy isSelected onto
        // it.
        holder.setText(R.id.tv_filter_name, item.name)
            .getViewOrNull<TextView>(R.id.tv_filter_name)?.let {
                it.isSelected = item.isSelected
            }
    }
}
