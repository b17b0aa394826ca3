/*
 * Binds a course part heading for the image-text detail list the same way as CoursePartBinder, but
 * inflates binder_course_part_image_text_detail; the nested Differ matches CourseVideo items by
 * partId.
 */
package com.ixnoro.adapter.onlinecourse

import androidx.recyclerview.widget.DiffUtil
import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.CourseVideo

class CoursePartImageTextDetailBinder : QuickItemBinder<CourseVideo>() {

    override fun convert(holder: BaseViewHolder, data: CourseVideo) {
        holder.setText(R.id.tv_course_part,data.partName)
    }

    override fun getLayoutId(): Int = R.layout.binder_course_part_image_text_detail

    /**
     * Both callbacks reduce to partId equality, so an edit to partName alone does not register as
     * a change.
     */
    class Differ : DiffUtil.ItemCallback<CourseVideo>() {
        override fun areItemsTheSame(oldItem: CourseVideo, newItem: CourseVideo): Boolean {
            return oldItem.partId == newItem.partId
        }

        override fun areContentsTheSame(oldItem: CourseVideo, newItem: CourseVideo): Boolean {
            return oldItem.partId == newItem.partId
        }
    }
}
