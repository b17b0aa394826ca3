/*
 * Binds a rest-period row for the image-text detail list; it formats CourseRelax.duration like
 * CourseRelaxBinder but keeps 休息 and the time on one line, and the nested Differ matches rows by
 * index.
 */
package com.ixnoro.adapter.onlinecourse

import androidx.recyclerview.widget.DiffUtil
import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.CourseRelax

class CourseRelaxImageTextDetailBinder : QuickItemBinder<CourseRelax>() {
    override fun convert(holder: BaseViewHolder, data: CourseRelax) {
        val duration = data.duration
        val m = duration.div(60)
        // The minute part and its ′ mark are dropped under 60 seconds: duration 130 gives 休息2′10″,
        // duration 30 gives 休息30″.
        val miniute = if (m > 0) "${m}′" else ""
        val s = duration.rem(60)
        holder.setText(R.id.tv_course_relax,"休息${miniute}${s}″")
    }

    override fun getLayoutId(): Int  = R.layout.binder_course_relax_image_text_detail

    class Differ : DiffUtil.ItemCallback<CourseRelax>() {
        override fun areItemsTheSame(oldItem: CourseRelax, newItem: CourseRelax): Boolean {
            return oldItem.index == newItem.index
        }

        override fun areContentsTheSame(oldItem: CourseRelax, newItem: CourseRelax): Boolean {
            return oldItem.index == newItem.index
        }
    }
}
