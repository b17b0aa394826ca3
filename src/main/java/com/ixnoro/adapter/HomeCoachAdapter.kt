/*
 * Binds CoachInfo items into home coach cards. Each card shows the name, the comment, up to three
 * adept tags joined with " | ", a booking label derived from status, and the teacher picture.
 */
package com.ixnoro.adapter

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.CoachInfo
import com.ixnoro.utils.ImageLoader

class HomeCoachAdapter : BaseQuickAdapter<CoachInfo, BaseViewHolder>(R.layout.item_home_coach, null) {
    override fun convert(holder: BaseViewHolder, item: CoachInfo) {
        // Show at most three adept tags
        val adeptStr = if (item.adept.isNullOrEmpty()) {
            ""
        } else {
            // With five tags, only the first three are joined, as "A | B | C"; three or fewer are
            // joined whole, and null or empty gives an empty string.
            if (item.adept!!.size > 3)
                TextUtils.join(" | ", item.adept!!.subList(0, 3))
            else
                TextUtils.join(" | ", item.adept)
        }
        holder.setText(R.id.coach_name_tv, item.realName)
            .setText(R.id.coach_slogan_tv, item.comment)
            .setText(R.id.tv_coach_tag, adeptStr)

        (holder.getViewOrNull<TextView>(R.id.tv_home_courseItemLookDetail))?.let {
            // A status of 1, or any value other than 2 or 3, shows 约课; 2 shows 满员 and 3 shows 排课中.
            it.text = when (item.status) {
                1 -> "约课"
                2 -> "满员"
                3 -> "排课中"
                else -> "约课"
            }
            // Selected is true for every status except 1, including unknown values that still read
            // 约课, so the layout's selector can style them apart.
            it.isSelected = item.status != 1
        }
        ImageLoader.load(holder.getViewOrNull<ImageView>(R.id.iv_home_courseItemPic), item.teacherPic)
    }
}
