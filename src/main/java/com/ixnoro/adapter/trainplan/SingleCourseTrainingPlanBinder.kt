/*
 * Binds a single-course training plan to the same item_exercise_plan layout used for
 * course-package plans, filling the title, practice count, status label and cover in that order.
 * Unlike the package binder, the description carries only the formatted trainNum and its suffix,
 * with no day name. Its Differ likewise leaves dayName out of the content check.
 */
package com.ixnoro.adapter.trainplan

import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil

import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.SingleCourseTrainingPlan
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.ImageLoader

class SingleCourseTrainingPlanBinder : QuickItemBinder<SingleCourseTrainingPlan>() {

    override fun convert(holder: BaseViewHolder, item: SingleCourseTrainingPlan) {
        holder.setText(R.id.tv_exercise_plan_title, item.className + "-" + item.videoName)
            .setText(R.id.tv_exercise_plan_des, CommonUtils.formatNum(item.trainNum) + "人练过")
        // Skipped when the row has no status view; otherwise the text is always set, while the
        // background changes only for the three matched statuses.
        holder.getViewOrNull<TextView>(R.id.tv_exercise_plan_status)?.apply {
            text = item.statue
            when (item.statue) {
                "已完成" -> setBackgroundResource(R.drawable.shape_corner_solid_grey949499)
                "未开始","未完成" -> setBackgroundResource(R.drawable.shape_corner_solid_color_primary)
            }
        }
        ImageLoader.load(holder.getViewOrNull<ImageView>(R.id.riv_exercise_plan), item.cover)
    }

    override fun getLayoutId(): Int = R.layout.item_exercise_plan

    /**
     * Identity is judged by videoName; content is judged by the fields shown in the row.
     */
    class Differ : DiffUtil.ItemCallback<SingleCourseTrainingPlan>() {
        override fun areItemsTheSame(
            oldItem: SingleCourseTrainingPlan, newItem: SingleCourseTrainingPlan
        ): Boolean = oldItem.videoName == newItem.videoName

        /**
         * A change in any listed field marks the row for rebinding through convert; fields outside
         * this list can change without the row being redrawn.
         */
        override fun areContentsTheSame(
            oldItem: SingleCourseTrainingPlan,
            newItem: SingleCourseTrainingPlan
        ): Boolean = oldItem.videoName == newItem.videoName &&
                oldItem.className == newItem.className &&
                oldItem.trainNum == newItem.trainNum &&
                oldItem.statue == newItem.statue &&
                oldItem.cover == newItem.cover
    }

}
