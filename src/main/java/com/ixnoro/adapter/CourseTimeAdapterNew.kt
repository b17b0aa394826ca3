/*
 * Binds a coach's time slots in the newer layout. Each row is one "begin-end" text, and group
 * slots get a (1vN) suffix. The text colour marks full slots as grey and open ones as the primary
 * colour.
 */
package com.ixnoro.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.CoachTime

class CourseTimeAdapterNew @JvmOverloads constructor(resId: Int = R.layout.item_course_time_new) :
    BaseQuickAdapter<CoachTime, BaseViewHolder>(resId) {
    override fun convert(holder: BaseViewHolder, item: CoachTime) {
        holder.setText(R.id.tv_coach_detail_time_new, "${item.beginTime}-${item.endTime}")
        // The plain range is set first, then replaced when nums exceeds 1; e.g. 09:00-10:00 with
        // nums 3 reads "09:00-10:00(1v3)", and nums 1 keeps the plain range.
        if(item.nums>1){
            holder.setText(R.id.tv_coach_detail_time_new, "${item.beginTime}-${item.endTime}(1v${item.nums})")
        }
        holder.getViewOrNull<TextView>(R.id.tv_coach_detail_time_new)?.run {
            // Both branches set a colour so a recycled row never keeps the colour of a previous
            // slot.
            if(item.isFull==1){
                holder.setTextColorRes(R.id.tv_coach_detail_time_new,R.color.colorGray)
            }else{
                holder.setTextColorRes(R.id.tv_coach_detail_time_new,R.color.colorPrimary)
            }
        }
    }
}
