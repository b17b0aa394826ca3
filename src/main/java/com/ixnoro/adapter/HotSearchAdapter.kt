/*
 * Shows hot-search terms as chips, each with an icon that only some adapters and items display.
 */
package com.ixnoro.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.HotSearch

class HotSearchAdapter(private var isShowIcon: Boolean = false) :
    BaseQuickAdapter<HotSearch, BaseViewHolder>(R.layout.item_hotsearch, null) {
    override fun convert(holder: BaseViewHolder, item: HotSearch) {
        holder.setText(R.id.tv_flowlayout, item.content)
        // The icon is visible only when the constructor flag and item.isShowIcon are both true;
        // with the default false flag, every icon is hidden.
        if (isShowIcon) {
            holder.setGone(R.id.iv_flowlayout, !item.isShowIcon)
        } else {
            holder.setGone(R.id.iv_flowlayout, true)
        }
        // The drawable is set even when the icon is hidden, so the view always holds the current
        // item's iconResId.
        holder.setImageResource(R.id.iv_flowlayout, item.iconResId)
    }
}
