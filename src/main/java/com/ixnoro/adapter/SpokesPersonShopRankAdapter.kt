/*
 * Renders one row of a shop ranking list from a CommunityRankInfo, taking the rank from the row's
 * adapter position minus any header rows. Ranks 1 to 3 get a medal image and their own text
 * colours, and later ranks show the number as text in a default colour. Rows alternate between two
 * background colours by rank parity, and load-more behaviour comes from BaseLoadMoreQuickAdapter.
 */
package com.ixnoro.adapter

import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.CommunityRankInfo

/**
 * 店铺冠军榜单适配器
 *
 */
class SpokesPersonShopRankAdapter @JvmOverloads constructor(@LayoutRes resId: Int = R.layout.item_spokespersonshop_rank) : BaseLoadMoreQuickAdapter<CommunityRankInfo>(resId) {
    override fun convert(holder: BaseViewHolder, item: CommunityRankInfo) {
        // The 1-based rank is adapterPosition minus headerLayoutCount plus 1, so with one header
        // the row at adapterPosition 1 is rank 1. Rank 2 gets the window_background colour and
        // rank 3 gets white.
        holder.setText(R.id.tv_item_spokespersonrank_rank, (holder.adapterPosition - headerLayoutCount + 1).toString())
                .setText(R.id.tv_item_spokespersonrank_shopname, item.shopName)
                .setText(R.id.tv_item_spokespersonrank_hot, item.trailNum.toString())
                .setVisible(R.id.iv_item_spokespersonrank_rank, holder.adapterPosition - headerLayoutCount + 1 <= 3)
                .setVisible(R.id.tv_item_spokespersonrank_rank, holder.adapterPosition - headerLayoutCount + 1 > 3)
                .setBackgroundResource(R.id.ll_item_spokespersonrank, if ((holder.adapterPosition - headerLayoutCount + 1) % 2 == 0)
                                                                          R.color.window_background
                                                                      else
                                                                          R.color.white)
        // Every branch sets both text colours, because recycled holders would otherwise keep a
        // podium colour. For ranks above 3 the medal image is left as it was, but it is not
        // visible there.
        when (holder.adapterPosition - headerLayoutCount + 1) {
            1 -> {
                holder.setImageResource(R.id.iv_item_spokespersonrank_rank, R.drawable.rank1)
                        .setTextColorRes(R.id.tv_item_spokespersonrank_shopname, R.color.redE83E3D)
                        .setTextColorRes(R.id.tv_item_spokespersonrank_hot, R.color.redE83E3D)
            }

            2 -> {
                holder.setImageResource(R.id.iv_item_spokespersonrank_rank, R.drawable.rank2)
                        .setTextColorRes(R.id.tv_item_spokespersonrank_shopname, R.color.smart_rank_two)
                        .setTextColorRes(R.id.tv_item_spokespersonrank_hot, R.color.smart_rank_two)
            }

            3 -> {
                holder.setImageResource(R.id.iv_item_spokespersonrank_rank, R.drawable.rank3)
                        .setTextColorRes(R.id.tv_item_spokespersonrank_shopname, R.color.smart_rank_three)
                        .setTextColorRes(R.id.tv_item_spokespersonrank_hot, R.color.smart_rank_three)
            }

            else -> {
                holder.setTextColorRes(R.id.tv_item_spokespersonrank_shopname, R.color.black_heavy)
                        .setTextColorRes(R.id.tv_item_spokespersonrank_hot, R.color.black_heavy)
            }
        }
    }
}
