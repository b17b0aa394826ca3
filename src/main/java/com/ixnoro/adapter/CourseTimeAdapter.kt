/*
 * Binds a coach's time slots as "begin-end" with a booking label. isFull decides between "约课" for
 * open and "满员" for full, and sets the selected state.
 */
package com.ixnoro.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.CoachTime

class CourseTimeAdapter @JvmOverloads constructor(resId: Int = R.layout.item_course_time) :
    BaseQuickAdapter<CoachTime, BaseViewHolder>(resId) {
    override fun convert(holder: BaseViewHolder, item: CoachTime) {
        holder.setText(R.id.tv_coach_detail_time, "${item.beginTime}-${item.endTime}")
            .getViewOrNull<TextView>(R.id.tv_coach_detail_appointment)?.run {
                // Values other than 0 and 1 leave the label text as the recycled view last showed
                // it.
                when (item.isFull) {
                    0 -> {
                        setText("约课")
                    }
                    1 -> setText("满员")
                    else -> {
                    }
                }
                // Selected is true only for full slots, so the view's state tracks fullness
                // whatever the label says.
                isSelected = item.isFull == 1
            }
    }
}
