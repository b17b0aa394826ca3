/*
 * Fills one training-plan row from a TrainingPlan each time BaseQuickAdapter binds it. The row
 * shows a title, a "day-video" description, the publisher, a formatted trained count, a tag icon
 * chosen from the plan's limit, the cover image and a status label. Text and visibility are set
 * through the holder's chained setters. The tag and the cover image are handed to shared helpers.
 * The status label's colors depend on its text.
 */
package com.ixnoro.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.TrainingPlan
import com.ixnoro.ext.setImageData
import com.ixnoro.fragments.ExerciseFragment
import com.ixnoro.utils.CommonUtils

/**
 * The row layout can be swapped through the constructor, as long as it keeps the view ids that
 * convert looks up.
 */
class ExerciseTrainingPlanAdapter(@LayoutRes resId: Int = R.layout.item_exercise_training_plan) :
    BaseQuickAdapter<TrainingPlan, BaseViewHolder>(resId) {

    override fun convert(holder: BaseViewHolder, item: TrainingPlan) {
        holder.setText(R.id.tv_exercise_training_plan_title, item.className)
            .setText(R.id.tv_exercise_training_plan_desc, "${item.dayName}-${item.videoName}")
            .setVisible(R.id.tv_exercise_training_plan_desc, item.productTypeId == 5009)
            .setText(R.id.tv_exercise_training_plan_publisher, item.nickname)
            .setText(
                R.id.tv_exercise_training_plan_trainedNum,
                "${CommonUtils.formatNum(item.trainNum)}人锻炼过"
            )
        // ExerciseFragment.bindIcon2Tag receives the possibly null tag view, so rows whose layout
        // lacks that view are passed null.
        ExerciseFragment.bindIcon2Tag(item.limit, holder.getViewOrNull(R.id.iv_exercise_training_plan_tag))
        holder.getViewOrNull<ImageView>(R.id.riv_exercise_training_plan)
            ?.let { it.setImageData(item.cover) }
        holder.getViewOrNull<TextView>(R.id.tv_exercise_training_plan_status)?.let { textView ->
            textView.text = item.statue
            // The label text is always the status string, but only the three listed values change
            // background and text color; any other value matches no branch, so a recycled row
            // keeps whatever styling it had.
            when (item.statue) {
                "未开始" -> {
                    textView.setBackgroundResource(R.drawable.shape_corner_solid_orangeffdeb68d)
                    textView.setTextColor(
                        ContextCompat.getColor(
                            textView.context,
                            R.color.colorPrimary
                        )
                    )
                }

                "已完成" -> {
                    textView.setBackgroundResource(R.drawable.shape_corner_solid_grey949499)
                    textView.setTextColor(
                        ContextCompat.getColor(
                            textView.context,
                            R.color.black_light
                        )
                    )
                }

                "未完成" -> {
                    textView.setBackgroundResource(R.drawable.shape_corner_bg_translucent_green)
                    textView.setTextColor(
                        ContextCompat.getColor(
                            textView.context,
                            R.color.small_group_buy_bg
                        )
                    )
                }
            }
        }

    }

}
