/*
 * Draws one option of a popup selection list. The item's isSelected drives both the check icon and
 * the text view's selected state, so the icon and the text styling change together.
 */
package com.ixnoro.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.PopupSelect

class PopupSelectAdapter(resId: Int = R.layout.item_popup_select) : BaseQuickAdapter<PopupSelect, BaseViewHolder>(resId, null) {

    override fun convert(holder: BaseViewHolder, item: PopupSelect) {
        holder.setText(R.id.tv_popup_select_text, item.text)
        // With BaseViewHolder, a false value makes the icon INVISIBLE, so it keeps its space and
        // the text does not shift.
        holder.setVisible(R.id.iv_popup_select_icon, item.isSelected)
        holder.getViewOrNull<TextView>(R.id.tv_popup_select_text)?.isSelected = item.isSelected

    }
}
