/*
 * Binds the courses of an AI plan detail: the name, the cover image, the formatted video length,
 * and a train button whose label and selected state follow the course state. Taps on the train and
 * note views go to the onVideoClick and onNoteClick callbacks that the owner sets. isCanTrain
 * shows or hides both views together.
 */
package com.ixnoro.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.HHCAIPlanCourseMapModel
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.ImageLoader

class HHCAIPlanDetailAdapter : BaseQuickAdapter<HHCAIPlanCourseMapModel, BaseViewHolder>(
    R.layout.hhc_item_aiexercise_plan_detail_course){
        /**
         * Both callbacks receive the holder's adapter position at tap time and the bound item.
         * While a callback is null, taps on its view do nothing.
         */
        var onVideoClick: ((Int, HHCAIPlanCourseMapModel) -> Unit)? = null
        var onNoteClick: ((Int, HHCAIPlanCourseMapModel) -> Unit)? = null

    override fun convert(holder: BaseViewHolder, item: HHCAIPlanCourseMapModel) {
        holder.setText(R.id.tv_aiplan_detail_title,item.courseName)

        var actionState = ""
        // A state other than 0 or 1 leaves the label empty and the selected state untouched.
        if (item.state == 0){
            holder.getViewOrNull<TextView>(R.id.tv_aiplan_detail_train)?.isSelected = false
            actionState = "开始训练"
        }else if (item.state == 1){
            holder.getViewOrNull<TextView>(R.id.tv_aiplan_detail_train)?.isSelected = true
            actionState = "已完成"
        }

        holder.setText(R.id.tv_aiplan_detail_train,actionState)

        holder.setText(R.id.tv_aiplan_detail_time, CommonUtils().formatVideoTime(item.video_time.toString()))


        ImageLoader.load(holder.getViewOrNull(R.id.riv_detail_course),item.cover)

        // Listeners are reassigned on every bind, so a recycled view reports only the item it
        // currently shows.
        holder.getViewOrNull<TextView>(R.id.tv_aiplan_detail_train)
            ?.setOnClickListener { onVideoClick?.invoke(holder.adapterPosition,item) }

        holder.getViewOrNull<TextView>(R.id.tv_aiplan_detail_note)
            ?.setOnClickListener { onNoteClick?.invoke(holder.adapterPosition,item) }

        item.isCanTrain.apply {
            if (this){
                holder.getViewOrNull<TextView>(R.id.tv_aiplan_detail_train)?.visibility= View.VISIBLE
                holder.getViewOrNull<TextView>(R.id.tv_aiplan_detail_note)?.visibility=View.VISIBLE
            }else{
                holder.getViewOrNull<TextView>(R.id.tv_aiplan_detail_train)?.visibility=View.GONE
                holder.getViewOrNull<TextView>(R.id.tv_aiplan_detail_note)?.visibility=View.GONE
            }
        }


    }
}
