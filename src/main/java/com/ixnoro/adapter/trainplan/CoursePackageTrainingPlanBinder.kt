/*
 * Binds one course-package training plan to an item_exercise_plan row. The title joins className
 * and videoName with a hyphen, and the description joins dayName with trainNum as formatted by
 * CommonUtils.formatNum. The status label takes its text and background from statue, and the cover
 * image is loaded last. The nested Differ lets a diffing adapter decide which rows to move or
 * rebind when the list is replaced.
 */
package com.ixnoro.adapter.trainplan

import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil

import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.CoursePackageTrainingPlan
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.ImageLoader

class CoursePackageTrainingPlanBinder :QuickItemBinder<CoursePackageTrainingPlan>() {

    override fun convert(holder: BaseViewHolder, item: CoursePackageTrainingPlan) {
        holder.setText(R.id.tv_exercise_plan_title, item.className + "-" + item.videoName)
            .setText(R.id.tv_exercise_plan_des, item.dayName + "·" + CommonUtils.formatNum(item.trainNum) + "人练过")
        // The status view is looked up with getViewOrNull, so a layout without it skips this block
        // instead of failing.
        holder.getViewOrNull<TextView>(R.id.tv_exercise_plan_status)?.apply {
            text = item.statue
            // Only the three listed status strings change the background; any other value keeps
            // the background the reused view already had.
            when (item.statue) {
                "已完成" -> setBackgroundResource(R.drawable.shape_corner_solid_grey949499)
                "未开始","未完成" -> setBackgroundResource(R.drawable.shape_corner_solid_color_primary)
            }
        }
        ImageLoader.load(holder.getViewOrNull<ImageView>(R.id.riv_exercise_plan), item.cover)
    }

    override fun getLayoutId(): Int = R.layout.item_exercise_plan

    /**
     * Rows are identified by videoName alone, so two plans with the same videoName count as one
     * item; contents are compared on every field the row shows.
     */
    class Differ : DiffUtil.ItemCallback<CoursePackageTrainingPlan>() {
        override fun areItemsTheSame(
            oldItem: CoursePackageTrainingPlan,
            newItem: CoursePackageTrainingPlan
        ): Boolean = oldItem.videoName == newItem.videoName
        override fun areContentsTheSame(
            oldItem: CoursePackageTrainingPlan, newItem: CoursePackageTrainingPlan
        ): Boolean  = oldItem.videoName == newItem.videoName &&
                oldItem.className == newItem.className &&
                oldItem.dayName == newItem.dayName &&
                oldItem.trainNum == newItem.trainNum &&
                oldItem.statue == newItem.statue &&
                oldItem.cover == newItem.cover
    }

}
