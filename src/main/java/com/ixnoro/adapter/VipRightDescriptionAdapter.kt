/*
 * Binds a plain list of strings, setting each one as the text of the single description view in
 * every row.
 */
package com.ixnoro.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R

class VipRightDescriptionAdapter @JvmOverloads constructor(resId: Int = R.layout.item_vip_right_description): BaseQuickAdapter<String, BaseViewHolder>(resId) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_vipRightDesc, item)
    }
}
