package com.ixnoro.adapter.home.fitness

import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.Type

/**
 * Lists Type options with their name and validity in days. The row at index is marked as selected
 * by swapping its card background.
 */
class FitnessTypeAdapter (val layoutRes: Int= R.layout.item_fitness_type) :
    BaseQuickAdapter<Type, BaseViewHolder>(layoutRes) {

    /**
     * Read on every bind. The caller updates it and must bind the rows again for the highlight to
     * move.
     */
    var index = 0

    override fun convert(holder: BaseViewHolder, item: Type) {

        if (holder.adapterPosition == index) {//设置选中状态
            holder.itemView.findViewById<LinearLayout>(R.id.vip_card_bg)
                .setBackgroundResource(R.drawable.vip_type_selected_bg)
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.vip_card_bg)
                .setBackgroundResource(R.drawable.vip_card_bg)
        }

        holder.setText(R.id.type_tv, item.typeName)
        // Places product_days between a fixed label and a unit suffix.
        holder.setText(R.id.time_tv, "有效期：${item.product_days}天")

    }
}
