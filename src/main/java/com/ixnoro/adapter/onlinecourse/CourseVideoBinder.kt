/*
 * Binds a video subsection row with cover, lock icon, name and duration; the nested Differ matches
 * Video items by id.
 */
package com.ixnoro.adapter.onlinecourse

import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.Video
import com.ixnoro.utils.ImageLoader
import com.ixnoro.utils.KTUtils

class CourseVideoBinder : QuickItemBinder<Video>() {
    override fun convert(holder: BaseViewHolder, data: Video) {
        ImageLoader.load(holder.getViewOrNull<ImageView>(R.id.riv_course_subsection), data.cover)
        // Lock visibility is set on every bind, so a recycled row never keeps the previous item's
        // lock state; a null videoTime is formatted as 0.
        holder.setVisible(R.id.iv_course_subsection_lock,data.isLock)
            .setText(R.id.tv_course_subsection_name, data.videoName)
            .setText(R.id.tv_course_subsection_duration, KTUtils.formatDuration2MMss(data.videoTime?:0))
    }

    override fun getLayoutId(): Int  = R.layout.item_course_subsection

    /**
     * Contents are compared by id too, so changed fields under the same id do not rebind the row.
     */
    class Differ : DiffUtil.ItemCallback<Video>() {
        override fun areItemsTheSame(oldItem: Video, newItem: Video): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Video, newItem: Video): Boolean {
            return oldItem.id == newItem.id
        }
    }
}
