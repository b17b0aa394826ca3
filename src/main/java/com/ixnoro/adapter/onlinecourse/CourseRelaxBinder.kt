/*
 * Binds a rest-period row: convert splits CourseRelax.duration into minutes and seconds and writes
 * them under 休息 on a second line, while the nested Differ matches rows by index.
 */
package com.ixnoro.adapter.onlinecourse

import androidx.recyclerview.widget.DiffUtil
import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.CourseRelax

class CourseRelaxBinder : QuickItemBinder<CourseRelax>() {
    override fun convert(holder: BaseViewHolder, data: CourseRelax) {
        val duration = data.duration
        // With duration 75, m is 1 and s is 15, giving 休息, a line break, then 1′15″; with 45, m is
        // 0, the minute part is empty and the text ends in 45″.
        val m = duration.div(60)
        val miniute = if (m > 0) "${m}′" else ""
        val s = duration.rem(60)
        holder.setText(R.id.tv_course_relax,"休息\r\n${miniute}${s}″")
    }

    override fun getLayoutId(): Int  = R.layout.binder_course_relax

    /**
     * Both callbacks compare index only.
     */
    class Differ : DiffUtil.ItemCallback<CourseRelax>() {
        override fun areItemsTheSame(oldItem: CourseRelax, newItem: CourseRelax): Boolean {
            return oldItem.index == newItem.index
        }

        override fun areContentsTheSame(oldItem: CourseRelax, newItem: CourseRelax): Boolean {
            return oldItem.index == newItem.index
        }
    }
}
