/*
 * Binds exercise steps to a single-line row, showing only each step's title and mirroring its
 * isSelect flag onto the row container.
 */
package com.ixnoro.adapter

import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.HHCAIStepModel

class HHCAIExerciseStepAdapter : BaseQuickAdapter<HHCAIStepModel,BaseViewHolder>(R.layout.hhc_item_exercise_step) {
    override fun convert(holder: BaseViewHolder, item: HHCAIStepModel) {
        holder.setText(R.id.tv_fragment_step_title,item.title)

        // getViewOrNull makes this a no-op if the layout has no such container, so a missing id
        // does not crash binding.
        holder.getViewOrNull<LinearLayout>(R.id.ll_item_exercise)?.isSelected=item.isSelect
    }

}
