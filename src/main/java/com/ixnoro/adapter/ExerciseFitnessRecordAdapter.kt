/*
 * Binds each BodyInfo record to a row of the fitness test history list. Each row shows the test
 * date after a "体测时间：" prefix, then BMI, body-fat rate with a percent sign, and weight.
 */
package com.ixnoro.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.BodyInfo

class ExerciseFitnessRecordAdapter : BaseQuickAdapter<BodyInfo, BaseViewHolder>(
    R.layout.item_fitness_history_record,null) {
    override fun convert(holder: BaseViewHolder, item: BodyInfo) {
        holder.setText(R.id.tv_physical_fitness_test_date,"体测时间："+item.create_date)
            .setText(R.id.tv_physical_fitness_test_bmi,item.bmi.toString())
            .setText(R.id.tv_physical_fitness_test_fat_rate,"${item.bodyfat}%")
            .setText(R.id.tv_physical_fitness_test_bodyweight,item.weight.toString())
    }
}
