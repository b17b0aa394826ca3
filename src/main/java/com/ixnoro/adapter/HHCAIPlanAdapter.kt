/*
 * Binds AI plan list rows with the plan name, a status label chosen from planState, and a date
 * string built from startDate and endDate. States 0 and 1 show only the start date and mark the
 * status view selected. States 2 and 3 show a start~end range and clear the selection.
 */
package com.ixnoro.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.HHCAIPlanListModel

class HHCAIPlanAdapter : BaseQuickAdapter<HHCAIPlanListModel, BaseViewHolder>(
    R.layout.hhc_item_aiexercise_plan){
    override fun convert(holder: BaseViewHolder, item: HHCAIPlanListModel) {
        holder.setText(R.id.tv_aiplan_title,item.planName)
        // Both stay empty for any planState outside 0..3, so such a row shows a blank status and
        // date.
        var actionState = ""
        var actionDate = ""


            if (item.planState==0){
                 // Dashes in the date become dots before display.
                 actionDate = "${item.startDate?.replace("-",".")}"
                holder.getViewOrNull<TextView>(R.id.tv_aiplan_state)?.isSelected =  true
                actionState="待开启"
            }else if (item.planState==1){
                actionDate = "${item.startDate?.replace("-",".")}"
                holder.getViewOrNull<TextView>(R.id.tv_aiplan_state)?.isSelected = true
                actionState="进行中"
            }else if (item.planState==2){
                // The range runs from startDate to endDate.
                actionDate = "${item.startDate?.replace("-",".")}~${item.endDate?.replace("-",".")}"
                holder.getViewOrNull<TextView>(R.id.tv_aiplan_state)?.isSelected =  false
                actionState="已完成"
            }else if (item.planState==3){
                // The date format and the deselected status match state 2; only the label text
                // differs.
                actionDate = "${item.startDate?.replace("-",".")}~${item.endDate?.replace("-",".")}"
                holder.getViewOrNull<TextView>(R.id.tv_aiplan_state)?.isSelected =  false
                actionState="已结束"
            }

        holder.setText(R.id.tv_aiplan_state,actionState)
        holder.setText(R.id.tv_aiplan_date,actionDate)
    }
}
