/*
 * Shows new-user notice items in a RecyclerView, writing each item's name into a single text view
 * of the given row layout.
 */
package com.ixnoro.adapter.home

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.HHCHomeNewUserKnowsItemModel

class HHCHomeNewUserKnowsAdapter(layoutResId: Int = R.layout.hhc_home_newuser_knows_item) :
    BaseQuickAdapter<HHCHomeNewUserKnowsItemModel, BaseViewHolder>(layoutResId) {

    override fun convert(holder: BaseViewHolder, item: HHCHomeNewUserKnowsItemModel) {
        // The name is the only data bound, so each row shows nothing else from the item.
        holder.setText(R.id.tv_home_item_knows, item.name)
    }
}
