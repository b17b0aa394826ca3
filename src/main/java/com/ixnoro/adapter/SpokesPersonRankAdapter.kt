/*
 * Binds each spokesperson of the popularity ranking into a row, taking the rank from the row's
 * place in the list instead of from the data. Ranks 1 to 3 show a medal image and hide the number;
 * from rank 4 on the number shows and the image is hidden.
 */
package com.ixnoro.adapter

import android.widget.ImageView
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.SpokesPersonRank
import com.ixnoro.utils.ImageLoader

/**
 * 代言人人气榜单适配器：名次（前三名为奖牌）、头像、姓名、门店、人气值
 */
class SpokesPersonRankAdapter @JvmOverloads constructor(@LayoutRes resId: Int = R.layout.item_spokesperson_rank) : BaseLoadMoreQuickAdapter<SpokesPersonRank>(resId) {
    override fun convert(holder: BaseViewHolder, item: SpokesPersonRank) {
        // The header rows are subtracted so that data starts at 1. Example: with one header, the
        // first data row is at adapter position 1, so rank is 1 - 1 + 1 = 1.
        val rank = holder.adapterPosition - headerLayoutCount + 1
        holder.setText(R.id.tv_item_spokespersonrank_rank, rank.toString())
                .setText(R.id.tv_item_spokespersonrank_name, item.realName)
                .setText(R.id.tv_item_spokespersonrank_shopname, item.shopName)
                .setText(R.id.tv_item_spokespersonrank_hot, item.trailNum.toString())
                .setVisible(R.id.iv_item_spokespersonrank_rank, rank <= 3)
                .setVisible(R.id.tv_item_spokespersonrank_rank, rank > 3)
        ImageLoader.load(holder.getView<ImageView>(R.id.civ_item_spokespersonrank_avatar), item.avatar)
        // Ranks above 3 set no image here, since that view is hidden for them anyway.
        when (rank) {
            1 -> holder.setImageResource(R.id.iv_item_spokespersonrank_rank, R.drawable.rank1)
            2 -> holder.setImageResource(R.id.iv_item_spokespersonrank_rank, R.drawable.rank2)
            3 -> holder.setImageResource(R.id.iv_item_spokespersonrank_rank, R.drawable.rank3)
        }
    }
}
