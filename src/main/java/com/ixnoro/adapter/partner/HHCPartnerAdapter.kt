/*
 * Fills one partner card in hhc_item_partner_list from an HHCPartnerModel. Each visibility is set
 * in both branches on every call, so a recycled holder keeps nothing from its previous item.
 */
package com.ixnoro.adapter.partner

import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.HHCPartnerModel
import com.ixnoro.ext.setGone
import com.ixnoro.ext.setVisible
import com.ixnoro.utils.ImageLoader
import com.ixnoro.widget.ratingbar.AndRatingBar

class HHCPartnerAdapter: BaseQuickAdapter<HHCPartnerModel, BaseViewHolder>(R.layout.hhc_item_partner_list) {
    override fun convert(holder: BaseViewHolder, item: HHCPartnerModel) {
        ImageLoader.load(holder.getViewOrNull<ImageView>(R.id.im_partnerCover),item.partnerPic)
        holder.getViewOrNull<ImageView>(R.id.im_partner_authentication)?.let {imageView ->
            val level = item.level
            // Levels 1001 and 1002 get their own badge drawables; every other level, 1003
            // included, gets the star-coach one.
            val resID =  when {
                level == "1001" -> R.drawable.partner_renzheng_offical
                level == "1002" -> R.drawable.partner_renzheng_advaned
                else -> R.drawable.partner_renzheng_starcoach
            }
            imageView.setImageResource(resID)
        }
        // Visibility is decided apart from the image: only levels 1001, 1002 and 1003 show the
        // badge, so any other level gets the star-coach image but the view is gone.
        when (item.level) {
            "1001","1002","1003" -> holder.getViewOrNull<ImageView>(R.id.im_partner_authentication)?.setVisible()
            else -> holder.getViewOrNull<ImageView>(R.id.im_partner_authentication)?.setGone()
        }
        // sex 1 shows the male icon; any other value shows the female one.
        holder.getViewOrNull<ImageView>(R.id.iv_hostListItem_sex)?.setImageResource(if (item.sex == 1) R.drawable.partner_sex_m else R.drawable.partner_sex_f)
        holder.setText(R.id.tv_item_partner_name,item.nickname)
        holder.setText(R.id.tv_partnerStarsign,item.starsign)
        holder.setText(R.id.tv_partnerAge,"${item.age}岁")

        // Otherwise the free tag turns invisible, not gone, so it keeps its space and the row does
        // not shift.
        if (item.status == 1){
            holder.getViewOrNull<TextView>(R.id.tv_partner_list_IsFree)?.let {
                it.isVisible = true
            }
        } else {
            holder.getViewOrNull<TextView>(R.id.tv_partner_list_IsFree)?.let {
                it.isInvisible = true
            }
        }

        holder.setText(R.id.tv_partner_list_price,item.minPrice)
        holder.setText(R.id.tv_partner_list_duration, " / " + item.duration + "分钟")

        holder.getViewOrNull<AndRatingBar>(R.id.ratingbar_partner_list)?.let {
            it.rating = item.score.toFloat()
            it.setIsIndicator(true)
        }

        // A score of exactly 0 shows the no-rating text instead of 0分.
        if (item.score == 0f) {
            holder.setText(R.id.tv_partner_list_score,"暂无评分")
        } else {
            holder.setText(R.id.tv_partner_list_score,"${item.score}分")
        }

        // Sex text stays visible, while shop name and distance are always hidden in this list.
        holder.setGone(R.id.tv_item_partner_sex,false)
        holder.setGone(R.id.tv_item_partner_shopname,true)
        holder.setGone(R.id.tv_item_partner_distance,true)
    }
}
