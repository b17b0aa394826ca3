/*
 * Shows a smart-equipment leaderboard. tabMode chooses whether each row shows calories or floored
 * running distance. The rank and styling come from the row's adapter position, not from item data.
 * The top three rows get medal images and their own colours, and later rows show a plain number on
 * alternating backgrounds.
 */
package com.ixnoro.adapter.motion

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.motion.RankItem
import com.ixnoro.module.mation.appointment.SmartRankActivity
import java.math.RoundingMode
import java.text.DecimalFormat

class SmartRankAdapter(layoutRes: Int = R.layout.item_smart_rank) : BaseQuickAdapter<RankItem, BaseViewHolder>(layoutRes) {

    /**
     * FLOOR truncates the distance: 1.239 km prints as "1.23Km".
     */
    var format = DecimalFormat("0.##")

    /**
     * Must hold the current tab before rows are bound. It is read on every convert call.
     */
    var tabMode: Int = SmartRankActivity.TAB_ONE

    init {
        format.roundingMode = RoundingMode.FLOOR
    }

    override fun convert(holder: BaseViewHolder, item: RankItem) {
        // For any other tabMode value, neither the description nor the name is set.
        if (tabMode == SmartRankActivity.TAB_ONE) { //卡路里榜
            holder.setText(R.id.tv_desc, "${item.calorie}Kccal")
            holder.setText(R.id.tv_name,  item.nickname)
        } else if (tabMode == SmartRankActivity.TAG_TWO) {  //跑步榜
            holder.setText(R.id.tv_desc, "${format.format(item.run_dis)}Km")
            holder.setText(R.id.tv_name,  item.nickname)
        }
        // The rank is the row's place in the list, so the list order must already be the ranking
        // order.
        var position: Int=holder.adapterPosition
        holder.setText(R.id.tv_number,  (position+1).toString() )
        // Each branch sets visibility, colours and background again because reused holders keep
        // the styling of their previous row.
        when (position) {
            0 -> {
                holder.setImageResource(R.id.rank_header_iv,R.mipmap.rank1)
                holder.setVisible(R.id.rank_header_iv,true)
                holder.setVisible(R.id.tv_number,false)
                holder.setTextColorRes(R.id.tv_desc,R.color.smart_rank_one)
                holder.setTextColorRes(R.id.tv_name,R.color.smart_rank_one)
                holder.setBackgroundColor(R.id.rank_ll,ContextCompat.getColor(context, R.color.smart_rank_gray))
            }
            1 -> {
                holder.setImageResource(R.id.rank_header_iv,R.mipmap.rank2)
                holder.setVisible(R.id.rank_header_iv,true)
                holder.setVisible(R.id.tv_number,false)
                holder.setTextColorRes(R.id.tv_desc,R.color.smart_rank_two)
                holder.setTextColorRes(R.id.tv_name,R.color.smart_rank_two)
                holder.setBackgroundColor(R.id.rank_ll,ContextCompat.getColor(context, R.color.white))
            }

            2 -> {
                holder.setImageResource(R.id.rank_header_iv,R.mipmap.rank3)
                holder.setVisible(R.id.rank_header_iv,true)
                holder.setVisible(R.id.tv_number,false)
                holder.setTextColorRes(R.id.tv_desc,R.color.smart_rank_three)
                holder.setTextColorRes(R.id.tv_name,R.color.smart_rank_three)
                holder.setBackgroundColor(R.id.rank_ll,ContextCompat.getColor(context, R.color.smart_rank_gray))
            }

            else -> {
                holder.setTextColorRes(R.id.tv_number,R.color.title)
                holder.setTextColorRes(R.id.tv_desc,R.color.title)
                holder.setTextColorRes(R.id.tv_name,R.color.title)

                if(position % 2==1){
                    holder.setVisible(R.id.rank_header_iv,false)
                    holder.setVisible(R.id.tv_number,true)
                    holder.setBackgroundColor(R.id.rank_ll,ContextCompat.getColor(context, R.color.white))
                }else{
                    holder.setVisible(R.id.rank_header_iv,false)
                    holder.setVisible(R.id.tv_number,true)
                    holder.setBackgroundColor(R.id.rank_ll,ContextCompat.getColor(context, R.color.smart_rank_gray))
                }
            }
        }
    }
}
