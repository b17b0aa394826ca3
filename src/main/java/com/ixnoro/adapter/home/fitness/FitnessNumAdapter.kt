/*
 * Lists FitnessPacket options by product name. The row whose position equals index gets the
 * selected background, and every other row gets the plain card background.
 */
package com.ixnoro.adapter.home.fitness

import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.FitnessPacket

class FitnessNumAdapter (val layoutRes: Int= R.layout.item_fitness_num) :
    BaseQuickAdapter<FitnessPacket, BaseViewHolder>(layoutRes) {

    /**
     * Holds the selected row, which defaults to the first. Changing it redraws nothing until the
     * rows are bound again.
     */
    var index = 0

    override fun convert(holder: BaseViewHolder, item: FitnessPacket) {

        // Compares the raw adapter position with no header offset, so any header rows count toward
        // index.
        if (holder.adapterPosition == index) {//设置选中状态
            holder.itemView.findViewById<LinearLayout>(R.id.vip_card_bg)
                .setBackgroundResource(R.drawable.vip_type_selected_bg)
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.vip_card_bg)
                .setBackgroundResource(R.drawable.vip_card_bg)
        }

        holder.itemView.findViewById<TextView>(R.id.method_tv)?.text = item.productName

    }
}
