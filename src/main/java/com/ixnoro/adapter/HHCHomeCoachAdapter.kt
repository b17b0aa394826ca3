/*
 * Binds home-screen coach cards with the name, the comment, the avatar, a tag line built from the
 * adept field, and a booking label driven by haveClass.
 */
package com.ixnoro.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.HHCCoachInfo
import com.ixnoro.utils.ImageLoader

class HHCHomeCoachAdapter : BaseQuickAdapter<HHCCoachInfo,BaseViewHolder>(R.layout.item_home_coach) {
    override fun convert(holder: BaseViewHolder, item: HHCCoachInfo) {
        // Commas become pipes, so "a,b" shows as "a | b". A null or empty adept gives an empty
        // tag.
        val tagStr = if (item.adept?.isNotEmpty() ?: false)
             item.adept?.replace(",", " | ") ?: ""
        else ""

        holder.setText(R.id.coach_name_tv, item.realName)
            .setText(R.id.coach_slogan_tv, item.comment)
            .setText(R.id.tv_coach_tag,tagStr)

        holder.getViewOrNull<TextView>(R.id.tv_home_courseItemLookDetail)?.run{
            // haveClass 0 gives the 排课中 label with the view selected. Any other value gives 约课
            // with the view unselected.
            text = if (item.haveClass == 0) "排课中" else "约课"
            isSelected = item.haveClass == 0
        }

        ImageLoader.load(holder.getViewOrNull(R.id.civ_coach_avatar),item.teacherPic)

    }
}
