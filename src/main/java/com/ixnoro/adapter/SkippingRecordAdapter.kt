/*
 * Binds the skipping history as sections: header rows show the section's date and record rows show
 * jumps, duration, kcal and date. Missing count and kcal fall back to "0", and the duration falls
 * back to 0 seconds.
 */
package com.ixnoro.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.SkippingRecordSection
import com.ixnoro.utils.KTUtils

/**
 * Skipping history grouped under month headers; each row shows jumps, duration, kcal and date.
 */
class SkippingRecordAdapter(resSectionHeaderId: Int = R.layout.item_mycourse_header, resId: Int = R.layout.item_skipping_record) :
    BaseLoadMoreSectionAdapter<SkippingRecordSection, BaseViewHolder>(resSectionHeaderId, resId) {

    override fun convert(holder: BaseViewHolder, item: SkippingRecordSection) {
        val record = item.record
        // Example: number null shows 跳绳0个, and time "abc" is formatted as 0. The date keeps only
        // beginTime's part before the first space, with dashes turned to slashes.
        holder.setText(R.id.item_skip_count, "跳绳${record.number ?: "0"}个")
            .setText(R.id.item_skip_time, "用时${KTUtils.formatDuration2MMss(record.time?.toIntOrNull() ?: 0)}")
            .setText(R.id.item_skip_kcal, "${record.joule ?: "0"}千卡")
            .setText(R.id.item_skip_date, record.beginTime.split(" ")[0].replace("-", "/"))
    }

    override fun convertHeader(helper: BaseViewHolder, item: SkippingRecordSection) {
        // A date like yyyy-MM becomes yyyy/MM. A null date sets null text.
        helper.setText(R.id.tv_mycourse_header, item.date?.replace("-", "/"))
    }
}
