/*
 * Lists TypeLei packages as cards showing name and price, and highlights the card at index. Each
 * bind recomputes the background, so only the card that matches index gets the selected look.
 */
package com.ixnoro.adapter.home.fitness

import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.TypeLei

class FitnessCourseAdapter(val layoutRes: Int = R.layout.item_fitness_card) :
    BaseQuickAdapter<TypeLei, BaseViewHolder>(layoutRes) {

    /**
     * Holds a data position that excludes headers. Changing it redraws nothing until the rows are
     * bound again.
     */
    var index: Int = 0

    override fun convert(holder: BaseViewHolder, item: TypeLei) {

        // Subtracting headerLayoutCount turns the adapter position into a data position. For
        // example, with one header, adapter position 3 matches index 2.
        if (holder.adapterPosition - headerLayoutCount == index) {//设置选中状态
            holder.itemView.findViewById<LinearLayout>(R.id.vip_card_bg)
                .setBackgroundResource(R.drawable.vip_type_selected_bg)
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.vip_card_bg)
                .setBackgroundResource(R.drawable.vip_card_bg)
        }

        holder.setText(R.id.card_name_tv,item.packetName)
        // Puts a currency sign in front of the price.
        holder.setText(R.id.card_price_tv,"￥${item.packetPrice}")
    }
}
