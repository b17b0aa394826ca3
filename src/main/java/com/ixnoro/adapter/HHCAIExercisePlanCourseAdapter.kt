/*
 * Binds each HHCAIPlanCourseMapModel into a result row with course name, formatted video duration
 * and a cover loaded through ImageLoader.
 */
package com.ixnoro.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.HHCAIPlanCourseMapModel
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.ImageLoader

class HHCAIExercisePlanCourseAdapter : BaseQuickAdapter<HHCAIPlanCourseMapModel, BaseViewHolder>(R.layout.hhc_item_ai_result_course) {


    override fun convert(holder: BaseViewHolder, item: HHCAIPlanCourseMapModel) {
        holder.setText(R.id.tv_aiplan_result_title, item.courseName)
        // video_time is turned into a string before formatting, and a new CommonUtils instance is
        // created on each bind.
        holder.setText(R.id.tv_aiplan_result_time, CommonUtils().formatVideoTime("${item.video_time}"))
        // The image view may be null if the layout lacks it; ImageLoader.load receives it as is.
        ImageLoader.load(holder.getViewOrNull<ImageView>(R.id.iv_result_course), item.cover)
    }


}
