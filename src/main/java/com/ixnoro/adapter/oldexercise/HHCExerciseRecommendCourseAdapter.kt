/*
 * Adapter for HHCExerciseCourseModel rows in hhc_item_exercise_recommend_course; convert sets
 * nothing, so rows keep the layout's defaults.
 */
package com.ixnoro.adapter.oldexercise

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.HHCExerciseCourseModel

/**
 * 课程
 */
class HHCExerciseRecommendCourseAdapter : BaseQuickAdapter<HHCExerciseCourseModel, BaseViewHolder>(R.layout.hhc_item_exercise_recommend_course) {
    override fun convert(holder: BaseViewHolder, item: HHCExerciseCourseModel) {

    }
}
