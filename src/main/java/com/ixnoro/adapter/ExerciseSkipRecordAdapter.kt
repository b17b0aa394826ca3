/*
 * Binds one skipping record per row: the jump count and kcal shown as text with "0" when missing,
 * the duration converted from seconds text, and the date cut from beginTime.
 */
package com.ixnoro.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.ExerciseSkipItem
import com.ixnoro.utils.KTUtils

/**
 * Recent skipping records on the exercise page: jumps, duration, kcal and date per row.
 */
class ExerciseSkipRecordAdapter : BaseQuickAdapter<ExerciseSkipItem, BaseViewHolder>(R.layout.item_skipping_record) {
    override fun convert(holder: BaseViewHolder, item: ExerciseSkipItem) {
        // Example: time "75" passes 75 to formatDuration2MMss, while a null or non-numeric time
        // passes 0. For the date, beginTime keeps only the part before its first space, with
        // dashes turned to slashes, so yyyy-MM-dd HH:mm becomes yyyy/MM/dd.
        holder.setText(R.id.item_skip_count, "跳绳${item.number ?: "0"}个")
            .setText(R.id.item_skip_time, "用时${KTUtils.formatDuration2MMss(item.time?.toIntOrNull() ?: 0)}")
            .setText(R.id.item_skip_kcal, "${item.joule ?: "0"}千卡")
            .setText(R.id.item_skip_date, item.beginTime.split(" ")[0].replace("-", "/"))
    }
}
