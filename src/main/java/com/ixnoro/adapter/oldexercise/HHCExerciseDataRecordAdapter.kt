/*
 * Fills a record row from HHCExerciseDataRecordModel, with a run branch and a non-run branch
 * chosen by isRun. Each branch shortens its time string to hours and minutes. The calorie value is
 * always shown in tv_item_unit.
 */
package com.ixnoro.adapter.oldexercise

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.HHCExerciseDataRecordModel

/**
 * 记录详情
 */
class HHCExerciseDataRecordAdapter : BaseQuickAdapter<HHCExerciseDataRecordModel, BaseViewHolder>(R.layout.hhc_item_exercise_data_record) {
    override fun convert(holder: BaseViewHolder, item: HHCExerciseDataRecordModel) {
        if (item.isRun){
            val startTime=item.startTime.split(":")
            // Only strings with at least three colon parts are shortened, so "08:30:15" shows
            // "08:30". A shorter string leaves tv_item_time unchanged.
            if (startTime.size>2){
                //没有s 精确到分钟
                holder.setText(R.id.tv_item_time,"${startTime[0]}:${startTime[1]}")
            }
            holder.setText(R.id.tv_item_value,"${item.runDistance}")
        }else{
            val createTime=item.createTime.split(":")
            if (createTime.size>2){
                //没有s 精确到分钟
                holder.setText(R.id.tv_item_time,"${createTime[0]}:${createTime[1]}")
            }
            // Weight and times are joined with no separator, so a weight of 20 and times of 12
            // show "2012".
            holder.setText(R.id.tv_item_value,"${item.weight}${item.times}")
        }

        holder.setText(R.id.tv_item_unit,"${item.calorie}")
    }
}
