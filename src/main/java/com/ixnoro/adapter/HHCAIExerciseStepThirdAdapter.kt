/*
 * Binds exercise steps to a row that always shows the content and shows the title only for steps
 * whose type is the string "1". The step's isSelect flag is mirrored onto the row container's
 * selected state.
 */
package com.ixnoro.adapter

import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.HHCAIStepModel

class HHCAIExerciseStepThirdAdapter : BaseQuickAdapter<HHCAIStepModel, BaseViewHolder>(
    R.layout.hhc_item_exercise_step_third
) {
    override fun convert(holder: BaseViewHolder, item: HHCAIStepModel) {
        holder.setText(R.id.tv_fragment_step_title, item.title)
        holder.setText(R.id.tv_fragment_step_content, item.content)

        // setGone(id, false) makes the title visible. Any other type, including null, hides it, so
        // type "2" gives a content-only row.
        if (item.type=="1"){
            holder.setGone(R.id.tv_fragment_step_title,false)
        }else{
            holder.setGone(R.id.tv_fragment_step_title,true)
        }

        holder.getViewOrNull<LinearLayout>(R.id.ll_item_exercise)?.isSelected = item.isSelect
    }
}
