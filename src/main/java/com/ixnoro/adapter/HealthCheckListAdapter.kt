/*
 * Lists body-check history records through BaseLoadMoreQuickAdapter, showing each record's
 * creation date changed from yyyy-MM-dd to yyyy/MM/dd, its weight and its body-fat value.
 */
package com.ixnoro.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.BodyInfo
import com.ixnoro.utils.DateFormatUtils

/**
 * 体检历史记录适配器
 **/
class HealthCheckListAdapter : BaseLoadMoreQuickAdapter<BodyInfo>(R.layout.item_check_health_history) {
    override fun convert(holder: BaseViewHolder, item: BodyInfo) {
        // A null or empty create_date gives a blank label and is never passed to the date parser.
        holder.setText(
            R.id.tv_history_time,
            if (item.create_date.isNullOrEmpty()) "" else DateFormatUtils.date2str(
                DateFormatUtils.str2Date(
                    item.create_date, "yyyy-MM-dd"
                ), "yyyy/MM/dd"
            )
        )
        holder.setText(R.id.tv_mycourse_coachName, "体重：" + item.weight)
        // Because bodyfat goes through toFloat before concatenation, a value of 20 is shown as
        // 体脂：20.0.
        holder.setText(R.id.tv_mycourse_shopLocation, "体脂：" + item.bodyfat.toFloat())
    }
}
