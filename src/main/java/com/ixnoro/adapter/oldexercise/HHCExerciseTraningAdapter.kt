package com.ixnoro.adapter.oldexercise

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.HHCExerciseTrainingModel

class HHCExerciseTraningAdapter : BaseQuickAdapter<HHCExerciseTrainingModel, BaseViewHolder>(R.layout.hhc_item_exercise_training) {
    override fun convert(holder: BaseViewHolder, item: HHCExerciseTrainingModel) {

    }
}
