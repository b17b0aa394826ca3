/*
 * Renders each HHCAINoteFeelModel as a selectable text chip whose color and selected state follow
 * isSelect.
 */
package com.ixnoro.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.HHCAINoteFeelModel

class HHCAIExercisePlanNoteAdapter : BaseQuickAdapter<HHCAINoteFeelModel, BaseViewHolder>(R.layout.hhc_item_exercise_note) {

    override fun convert(holder: BaseViewHolder, item: HHCAINoteFeelModel) {
        holder.setText(R.id.tv_note,item.title)
        holder.getViewOrNull<TextView>(R.id.tv_note)?.let {
            // Both branches set a color, so a recycled chip never keeps the other state's color;
            // the else-if test is always true when reached.
            if (item.isSelect){
                it.setTextColor(it.resources.getColor(R.color.colorPrimary))
            }else if (!item.isSelect){
                it.setTextColor(it.resources.getColor(R.color.black_606266))
            }
            // isSelected lets the layout's selector background match the color chosen above.
            it.isSelected = item.isSelect
        }

    }
}
