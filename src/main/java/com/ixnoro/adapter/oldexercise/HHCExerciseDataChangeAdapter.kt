/*
 * Adapter for HHCExerciseDataChangeModel rows using hhc_item_exercise_data_change; convert binds
 * no fields, so rows show only the layout's own content.
 */
package com.ixnoro.adapter.oldexercise

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.HHCExerciseDataChangeModel

/**
 * 数据变化
 */
class HHCExerciseDataChangeAdapter : BaseQuickAdapter<HHCExerciseDataChangeModel, BaseViewHolder>(R.layout.hhc_item_exercise_data_change) {
    override fun convert(holder: BaseViewHolder, item: HHCExerciseDataChangeModel) {

    }
}
