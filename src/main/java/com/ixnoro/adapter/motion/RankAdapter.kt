/*
 * Shows a running leaderboard with four row layouts, chosen by each RankItem's item type. The
 * names, 1-based ranks and floored distances come from item fields, and avatars load through
 * ImageLoader.
 */
package com.ixnoro.adapter.motion

import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.framwork.utils.ImageLoader
import com.ixnoro.R
import com.ixnoro.api.model.motion.RankItem
import java.math.RoundingMode
import java.text.DecimalFormat
import javax.inject.Inject

class RankAdapter @Inject constructor() : BaseMultiItemQuickAdapter<RankItem, BaseViewHolder>() {
    /**
     * Set in init, so it is always ready before convert runs.
     */
    lateinit var format: DecimalFormat
    init {
        // Types 0 to 2 use the three podium layouts and type 3 uses the normal row.
        addItemType(0, R.layout.run_rank_item1)
        addItemType(1, R.layout.run_rank_item2)
        addItemType(2, R.layout.run_rank_item3)
        addItemType(3, R.layout.run_rank_normal_item)
        format = DecimalFormat("0.##")
        // FLOOR truncates rather than rounds: 3.456 prints as "3.45", and 2.0 prints as "2".
        format.roundingMode = RoundingMode.FLOOR
    }

    override fun convert(holder: BaseViewHolder, item: RankItem) {
        holder.setText(R.id.tv_name,  item.nickname)
        // The rank comes from the item's own position field, not from the row's place in the list.
        holder.setText(R.id.tv_number,  (item.position + 1).toString() )
        // The top three positions show the bare number. Every other position adds the "Km" suffix.
        when (item.position) {
            0,1,2 -> {
                holder.setText(R.id.tv_desc,format.format(item.run_dis))
            }

            else -> {
                holder.setText(R.id.tv_desc, format.format(item.run_dis) + "Km")
            }
        }

        ImageLoader.load(context, item.avatar, holder.getView<ImageView>(R.id.iv_header), R.mipmap.unknown_mine_icon, R.mipmap.unknown_mine_icon)
    }
}
