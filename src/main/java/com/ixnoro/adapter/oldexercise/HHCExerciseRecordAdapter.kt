/*
 * Lists exercise sessions page by page through BaseLoadMoreQuickAdapter. Each row shows the date
 * taken from openTime and a "start~end" span built from openTime and closeTime. It also shows the
 * shop name and the exercise time.
 */
package com.ixnoro.adapter.oldexercise

import android.annotation.SuppressLint

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.adapter.BaseLoadMoreQuickAdapter
import com.ixnoro.entity.HHCExerciseRecordModel

class HHCExerciseRecordAdapter : BaseLoadMoreQuickAdapter<HHCExerciseRecordModel>(R.layout.hhc_item_exercise_record) {

    /**
     * The text is built by string templates, so the i18n lint warning is suppressed.
     */
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: HHCExerciseRecordModel) {
        var openTimeHour =""

        // openTime is expected as "<date> HH:mm:ss". Without a space, neither the date nor the
        // start time is set.
        if (item.openTime.contains(" ")){
            val split = item.openTime.split(' ')
            //第一个位日期
            holder.setText(R.id.tv_item_exercise_date,split.first())
            //时间
            val lastSplit = split.last().split(":")
            // Keeps the first two colon parts, so "08:30:00" becomes "08:30". A time part with no
            // colon throws here.
            openTimeHour = "${lastSplit[0]}:${lastSplit[1]}"

        }

        var closeTimeHour=""
        // closeTime only supplies the end time; its date part is ignored.
        if (item.closeTime.contains(" ")){
            val split = item.closeTime.split(' ')
            //时间
            val lastSplit = split.last().split(":")
            closeTimeHour = "${lastSplit[0]}:${lastSplit[1]}"

        }

        // If either time was not parsed, its side is blank. For example, a missing closeTime gives
        // "08:30~".
        holder.setText(R.id.tv_item_exercise_section,"$openTimeHour~$closeTimeHour")
        holder.setText(R.id.tv_item_exercise_shop,item.shopName)
        holder.setText(R.id.tv_item_exercise_traintime,"${item.exerciseTime}")

    }
}
