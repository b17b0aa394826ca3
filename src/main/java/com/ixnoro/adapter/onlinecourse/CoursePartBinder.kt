/*
 * Binds a course part heading row: each CourseVideo shows only its partName in the
 * binder_course_part layout, and the nested Differ lets DiffUtil match items by partId.
 */
package com.ixnoro.adapter.onlinecourse

import androidx.recyclerview.widget.DiffUtil
import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.CourseVideo

class CoursePartBinder : QuickItemBinder<CourseVideo>() {

    override fun convert(holder: BaseViewHolder, data: CourseVideo) {
        holder.setText(R.id.tv_course_part,data.partName)
    }

    override fun getLayoutId(): Int = R.layout.binder_course_part

    /**
     * Identity and contents are both compared by partId alone, so a change to partName under the
     * same partId counts as unchanged.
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
