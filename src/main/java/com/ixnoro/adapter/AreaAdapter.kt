/*
 * Shows an area name as a selectable chip whose selected state follows the item.
 */
package com.ixnoro.adapter

import android.widget.TextView
import androidx.annotation.LayoutRes

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.home.Area

class AreaAdapter(@LayoutRes resId: Int = R.layout.item_store_flowlayout) :
    BaseQuickAdapter<Area, BaseViewHolder>(resId) {

    override fun convert(holder: BaseViewHolder, item: Area) {
        holder.setText(R.id.area_tv, item.areaName)
        val tv = holder.getViewOrNull<TextView>(R.id.area_tv)
        // Selection is taken from the item on every bind, so changing isSelected takes effect once
        // the row is rebound.
        tv?.isSelected = item.isSelected
    }

}
