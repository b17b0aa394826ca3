/*
 * Binds a video row in the catalogue layout: like CourseVideoBinder it loads the cover and fills
 * name and duration, but sets no lock icon; the nested Differ matches Video items by id.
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

class CourseVideoImageTextDetailBinder : QuickItemBinder<Video>() {
    override fun convert(holder: BaseViewHolder, data: Video) {
        ImageLoader.load(holder.getViewOrNull<ImageView>(R.id.riv_course_subsection), data.cover)
        // A null videoTime is formatted as 0.
        holder.setText(R.id.tv_course_subsection_name, data.videoName)
            .setText(R.id.tv_course_subsection_duration, KTUtils.formatDuration2MMss(data.videoTime?:0))
    }

    override fun getLayoutId(): Int  = R.layout.item_course_catelogue

    /**
     * Only id is compared in both callbacks, so a changed cover or name under the same id is not
     * treated as a change.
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
