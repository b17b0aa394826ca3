/*
 * Renders running records under date headers with load-more support; record rows show distance,
 * duration, pace and end date, and headers show their date with slashes.
 */
package com.ixnoro.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.RunRecordSection
import com.ixnoro.utils.KTUtils

class RunRecordAdapter(resSectionHeaderId: Int= R.layout.item_mycourse_header, resId:Int= R.layout.item_run_record) : BaseLoadMoreSectionAdapter<RunRecordSection, BaseViewHolder>(resSectionHeaderId,resId) {
    override fun convert(holder: BaseViewHolder, item: RunRecordSection) {
        val mileageInt = item.record.mileage!!.toDouble()
        val resultMileage = "户外跑步${KTUtils.remain2Digits(mileageInt)}公里"
        val resultTime = "用时${KTUtils.formatDuration2HHMMss(item.record.time.toInt())}"
        // Pace comes from speed when present, parsed and truncated to whole seconds; otherwise it
        // is time divided by mileage, truncated the same way.
        var resultSpeed = if (!item.record.speed.isNullOrEmpty()){
            "配速${getSpeed(item.record.speed!!.toDouble().toInt())}"
        }else if (item.record.time!=null&&mileageInt!=null){
            "配速配速${getSpeed((item.record.time!!.toDouble() / mileageInt!!.toDouble()).toInt())}"
        }else{
            "配速配速00’00’’"
        }
        // Keeps the text between the first dash and the last space, so a "yyyy-MM-dd HH:mm:ss"
        // value becomes "MM-dd" and then "MM/dd".
        val subEndTime = item.record.endTime!!.run { substring(indexOf("-") + 1, lastIndexOf(" ")) }
        holder.setText(R.id.item_run_count, resultMileage)
                .setText(R.id.item_run_time, resultTime)
                .setText(R.id.item_run_speed, resultSpeed)
                .setText(R.id.item_run_data, subEndTime.replace("-", "/"))
    }

    override fun convertHeader(helper: BaseViewHolder, item: RunRecordSection) {
        helper.setText(R.id.tv_mycourse_header, item.date?.replace("-", "/"))
    }

    fun getSpeed(time: Int): String {
        // Formats seconds as minutes and seconds: 330 gives 5 and 30, shown as 5'30''.
        return "${time / 60}'${time % 3600 % 60}''"
    }
}
