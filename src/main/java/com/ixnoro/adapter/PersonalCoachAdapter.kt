/*
 * Fills one coach row per list item with the name, years of teaching, up to three specialties, a
 * booking button, a manager badge and the avatar. The base adapter calls convert for each row it
 * binds. Every visibility and text here is set on both sides of each choice, so a reused row keeps
 * nothing from its earlier item.
 */
package com.ixnoro.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.OtherCoachInfo
import com.ixnoro.utils.ImageLoader

class PersonalCoachAdapter : BaseQuickAdapter<OtherCoachInfo, BaseViewHolder>(R.layout.item_personal_coach, null) {
    override fun convert(holder: BaseViewHolder, item: OtherCoachInfo) {
        // Only the first three specialties are joined, so five specialties [a, b, c, d, e] give "a
        // | b | c" and two give "a | b". A null or empty list gives an empty tag.
        val label: String = if (!item.adept.isNullOrEmpty() && item.adept!!.size > 3) {
            TextUtils.join(" | ", item.adept?.subList(0, 3))
        } else if (!item.adept.isNullOrEmpty()) {
            TextUtils.join(" | ", item.adept)
        } else {
            ""
        }
        holder.setText(R.id.coach_name_tv, item.realName)
                .setText(R.id.coach_slogan_tv, "${item.teachingYear}年教学经验")
                .setText(R.id.tv_coach_tag, label)

        // getViewOrNull returns null when the layout has no view with this id, and the safe calls
        // below then skip the step.
        val tvOrderCourseBtn = holder.getViewOrNull<TextView>(R.id.tv_home_courseItemLookDetail)
        tvOrderCourseBtn?.apply {
            // Status 2 shows "满员" and 3 shows "排课中". Any other value, 1 included, shows "约课".
            text = when (item.status) {
                2 -> {
                    "满员"
                }
                3 -> {
                    "排课中"
                }
                else -> {
                    "约课"
                }
            }

            // isSelected is true for every status except 1.
            isSelected = item.status != 1
        }

        val tvIsKeeperMark = holder.getViewOrNull<TextView>(R.id.tv_is_keeper_mark)
        val ivShopKeeper = holder.getViewOrNull<ImageView>(R.id.iv_personal_shop_keeper)
        // Only the value 1 shows both manager views. Any other value hides them with GONE, so they
        // take no space.
        when (item.isShopManager) {
            1 -> {
                tvIsKeeperMark?.visibility = View.VISIBLE
                ivShopKeeper?.visibility = View.VISIBLE
            }
            else -> {
                tvIsKeeperMark?.visibility = View.GONE
                ivShopKeeper?.visibility = View.GONE
            }
        }

        val coachImgView = holder.getViewOrNull<ImageView>(R.id.iv_mycoach_coachpic)
        ImageLoader.load(coachImgView, item.avatar)
    }
}
