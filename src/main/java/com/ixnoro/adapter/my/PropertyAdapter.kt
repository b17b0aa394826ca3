/*
 * Binds each PropertyInfo into an item_property row, showing its title and styling the row by
 * stock. A row is grayed out when no SKU has stock above zero. Otherwise it gets the selector
 * background and the dark text colour, and the row's selected state follows item.isSelected.
 */
package com.ixnoro.adapter.my

import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.my.PropertyInfo

class PropertyAdapter: BaseQuickAdapter<PropertyInfo, BaseViewHolder> {

    /**
     * The no-argument constructor uses item_property as the row layout.
     */
    constructor() : this(R.layout.item_property)
    constructor(layoutResId: Int) : super(layoutResId,null)
    override fun convert(holder: BaseViewHolder, item: PropertyInfo) {
        holder.setText(R.id.property_tv,item.title)
        // grayed out when no SKU has stock left
        if(item.skuList?.filter { it.stock!!>0 }.isNullOrEmpty()){
            holder.itemView.findViewById<LinearLayout>(R.id.ll_property_tv).setBackgroundResource(R.drawable.shape_round8_bg_gray)
            holder.itemView.findViewById<TextView>(R.id.property_tv).setTextColor(ContextCompat.getColor(context,R.color.input_title_line_color))
            holder.setText(R.id.property_tv,item.title + "")
        }else{
            holder.itemView.findViewById<LinearLayout>(R.id.ll_property_tv).setBackgroundResource(R.drawable.selector_bg_vip_card)
            holder.itemView.findViewById<TextView>(R.id.property_tv).setTextColor(ContextCompat.getColor(context,R.color.black_heavy))
            // Only in-stock rows copy isSelected onto the row view.
            holder.itemView.isSelected=item.isSelected
        }

    }
}
