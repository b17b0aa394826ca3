/*
 * Binds a paged list of partner cards with the cover, a certification badge chosen by level, a sex
 * icon, nickname, star sign, age, a free tag, lowest price per duration, a read-only star rating
 * with a score label, and the shop name with distance. Every one of these views is set on each
 * bind, so a recycled holder carries nothing over.
 */
package com.ixnoro.adapter.partner

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.adapter.BaseLoadMoreQuickAdapter
import com.ixnoro.entity.HHCPartnerModel
import com.ixnoro.ext.setGone
import com.ixnoro.ext.setVisible
import com.ixnoro.utils.ImageLoader
import com.ixnoro.widget.ratingbar.AndRatingBar

class HHCPartnerOtherAdapter: BaseLoadMoreQuickAdapter<HHCPartnerModel>(R.layout.hhc_item_partner_list) {

    override fun convert(holder: BaseViewHolder, item: HHCPartnerModel) {
        ImageLoader.load(holder.getViewOrNull<ImageView>(R.id.im_partnerCover),item.partnerPic)
        // Levels "1001" and "1002" get their own badges, and every other level, including "1003",
        // gets the star-coach badge.
        holder.getViewOrNull<ImageView>(R.id.im_partner_authentication)?.let {
            it.setImageResource(
                when (item.level) {
                    "1001" -> {
                        R.drawable.partner_renzheng_offical
                    }
                    "1002" -> {
                        R.drawable.partner_renzheng_advaned
                    }
                    else -> {
                        R.drawable.partner_renzheng_starcoach
                    }
                }
            )
        }
        // The badge is shown only for levels 1001 to 1003, so the fallback drawable above is seen
        // only for "1003".
        if ( item.level == "1001" || item.level == "1002" || item.level == "1003" ){
            holder.getViewOrNull<ImageView>(R.id.im_partner_authentication)?.let {
                it.setVisible()
            }
        }else{
            holder.getViewOrNull<ImageView>(R.id.im_partner_authentication)?.let {
                it.setGone()
            }
        }

        holder.getViewOrNull<ImageView>(R.id.im_partnerSex)?.let {
            it.setImageResource(if (item.sex == 1) R.drawable.partner_sex_m else R.drawable.partner_sex_f)
        }

        holder.setText(R.id.tv_partnerNickname,item.nickname)
        holder.setText(R.id.tv_partnerStarsign,item.starsign)
        holder.setText(R.id.tv_partnerAge,item.age + "岁")

        // INVISIBLE instead of GONE keeps the free tag's space, so the row layout does not shift
        // between free and busy partners.
        if (item.status == 1){
            holder.getViewOrNull<TextView>(R.id.tv_partner_is_free)?.let  {
                it.visibility = View.VISIBLE
            }
        }else{
            holder.getViewOrNull<TextView>(R.id.tv_partner_is_free)?.let {
                it.visibility = View.INVISIBLE
            }
        }

        holder.setText(R.id.tv_partner_list_price, item.minPrice)
        holder.setText(R.id.tv_partner_list_duration, " / " + item.duration + "分钟")

        holder.getViewOrNull<AndRatingBar>(R.id.ratingbar_partner_list)?.let {
            it.setRating(item.score)
            it.setIsIndicator(true)
        }

        // A score of exactly 0f is read as no rating yet. Any other score shows as text, so 4.5
        // shows "4.5分".
        if (item.score == 0f){
            holder.setText(R.id.tv_partner_list_score, "暂无评分")
        }else{
            holder.setText(R.id.tv_partner_list_score, item.score.toString() + "分")
        }

        // The top separator is always hidden, and the shop name and distance are always shown, so
        // a distance of 1.2 renders as "1.2km".
        holder.setGone(R.id.tv_partner_is_free_top_line,true )
        holder.setGone(R.id.tv_item_partner_shopname, false)
        holder.setGone(R.id.tv_item_partner_distance, false)
        holder.setText(R.id.tv_item_partner_shopname, item.shopName)
        holder.setText(R.id.tv_item_partner_distance, item.distance.toString() + "km")
    }

}
