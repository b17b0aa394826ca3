/*
 * Lists body measurement records by creation date, with a one-line summary of weight and body fat.
 */
package com.ixnoro.adapter.motion

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.motion.health.BodyInfoData

class HistoryRecordAdapter(layoutResId: Int, data: MutableList<BodyInfoData>?) : BaseQuickAdapter<BodyInfoData, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: BodyInfoData) {
        holder.setText(R.id.tv_create_time, item.create_date)
        // A null weight prints as 0. For weight 60.5 and bodyfat 20 the text is "体重60.5kg,体脂20%".
        holder.setText(R.id.tv_desc, "体重" + (item.weight ?: 0) + "kg,体脂" + item.bodyfat + "%")
    }
}
