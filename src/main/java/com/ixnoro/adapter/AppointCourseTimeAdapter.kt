/*
 * Binds coach time slots. Each slot shows its time range, a booking button styled by whether the
 * slot is full, a 1v1 or 1vN tag, and a booked count for group slots. Each view is looked up with
 * getViewOrNull, so layouts that lack a view simply skip that part.
 */
package com.ixnoro.adapter

import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.CoachTime
import com.ixnoro.ext.setGone

/**
 * The layout is a parameter; it must contain tv_coach_detail_time, because setText on that id is
 * not null-guarded.
 */
class AppointCourseTimeAdapter(@LayoutRes resId: Int = R.layout.item_course_time) :
    BaseQuickAdapter<CoachTime, BaseViewHolder>(resId) {

    override fun convert(holder: BaseViewHolder, item: CoachTime) {
        holder.setText(R.id.tv_coach_detail_time, "${item.beginTime}-${item.endTime}")
        holder.getViewOrNull<TextView>(R.id.tv_coach_detail_appointment)?.apply {
            // An isFull value other than 0 or 1 leaves the text and colours that a recycled row
            // already had.
            when (item.isFull) {
                0 -> {
                    text = "约课"
                    setTextColor(resources.getColor(R.color.white))
                    setBackgroundResource(R.drawable.shape_corner_solid_color_primary)
                }
                1 -> {
                    text = "满员"
                    setTextColor(resources.getColor(R.color.black_middle))
                    setBackgroundResource(R.drawable.shape_corner_solid_greyf9faf9)
                }
            }
            // Marks the button selected only for full slots.
            isSelected = item.isFull == 1
            // For product types 4006 and 4007 in one-on-one slots the booking button is hidden; it
            // is shown for all other slots.
            if ((item.productType == "4006" || item.productType == "4007") && item.nums == 1) {
                // The slot is hidden outright, while every other slot has its visibility reset
                // because rows are recycled.
                setGone()
            } else {
                visibility = View.VISIBLE
            }
        }
        holder.getViewOrNull<TextView>(R.id.tv_coach_detail_tag)?.apply {
            // For example, nums 3 shows "1v3"; nums 0 or 1 shows "1v1".
            if (item.nums > 1) {
                text = "1v${item.nums}"
                setBackgroundColor(resources.getColor(R.color.orange_vip))
                setTextColor(resources.getColor(R.color.orange_FFEE7624))
            } else {
                text = "1v1"
                setBackgroundColor(resources.getColor(R.color.shop_car_tag_back_color))
                setTextColor(resources.getColor(R.color.shop_car_tag_title_color))
            }
        }
        holder.getViewOrNull<TextView>(R.id.tv_coach_ordernum)?.apply {
            if (item.nums > 1) {
                // Only group slots show a booked count; otherwise the text is cleared so a
                // recycled row shows no stale value.
                text = "已约${item.orderNum}人"
            } else {
                text = ""
            }
        }
    }
}
