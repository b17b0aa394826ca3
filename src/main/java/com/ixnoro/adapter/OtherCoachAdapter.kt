/*
 * Binds coach cards for a load-more list, showing name, up to three specialties, shop, distance,
 * teaching years and avatar. Missing specialties or years fall back to an empty tag or a zero-year
 * label.
 */
package com.ixnoro.adapter

import android.text.TextUtils
import android.widget.ImageView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.OtherCoachInfo
import com.ixnoro.utils.ImageLoader

class OtherCoachAdapter() : BaseLoadMoreQuickAdapter<OtherCoachInfo>(R.layout.item_other_coach) {

    override fun convert(holder: BaseViewHolder, item: OtherCoachInfo) {
        // Stays empty when adept is null or empty, so the tag text is cleared on recycled rows.
        var adept = ""
        if (item.adept != null && item.adept.isNotEmpty()){
            // show at most three specialties
            if (item.adept.size > 3){
                // For example four specialties A, B, C, D become "A | B | C".
                adept = TextUtils.join(" | ", item.adept.subList(0, 3))
            } else {
                adept = TextUtils.join(" | ", item.adept)
            }
        }
        holder.setText(R.id.coach_name_tv,item.realName)
                .setText(R.id.tv_coach_tag,adept)
                .setText(R.id.tv_coach_shop_name, item.shopName)
                .setText(R.id.tv_shop_distance,"距离"+item.mileageNumber+"公里")

        // A null or empty teachingYear shows "0年教学经验" instead of a blank label.
        if (item.teachingYear != null && item.teachingYear.isNotEmpty()){
            holder.setText(R.id.coach_slogan_tv,item.teachingYear + "年教学经验")
        }else{
            holder.setText(R.id.coach_slogan_tv,"0年教学经验")
        }
        ImageLoader.load(holder.getViewOrNull<ImageView>(R.id.coach_avatar_iv), item.avatar)
    }
}
