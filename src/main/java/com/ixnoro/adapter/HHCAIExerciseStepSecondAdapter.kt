/*
 * Binds exercise steps to a two-line row that shows each step's title and content, and sets the
 * container's selected state from the step's isSelect flag.
 */
package com.ixnoro.adapter

import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.HHCAIStepModel

class HHCAIExerciseStepSecondAdapter : BaseQuickAdapter<HHCAIStepModel, BaseViewHolder>(
    R.layout.hhc_item_exercise_step_second
) {
    override fun convert(holder: BaseViewHolder, item: HHCAIStepModel) {
        holder.setText(R.id.tv_fragment_step_title, item.title)
        holder.setText(R.id.tv_fragment_step_content, item.content)
        // This is set on every bind, so a recycled row never keeps another step's selected state.
        holder.getViewOrNull<LinearLayout>(R.id.ll_item_exercise)?.isSelected = item.isSelect
    }
}
