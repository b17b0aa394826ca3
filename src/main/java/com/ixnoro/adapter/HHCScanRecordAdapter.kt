/*
 * Binds scan records to hhc_item_scan_record. Each row shows the device name and the date. It then
 * fills three number/unit slots according to the device type: treadmill rows show hours, km and
 * kcal; elliptical rows show kcal only; all other devices show weight, sets and kcal.
 */
package com.ixnoro.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.HHCScanRecordModel

class HHCScanRecordAdapter: BaseQuickAdapter<HHCScanRecordModel, BaseViewHolder>(R.layout.hhc_item_scan_record) {
    override fun convert(holder: BaseViewHolder, item: HHCScanRecordModel) {
        holder.setText(R.id.tv_scan_deviceName, item.deviceTypeName)//器械名称
        // Takes the part before T and swaps dashes for slashes, so yyyy-MM-ddThh:mm becomes
        // yyyy/MM/dd. A null createTime leaves the view's previous text in place.
        item.createTime?.split(("T"))?.firstOrNull()?.replace("-", "/")?.let { date ->
            holder.setText(R.id.tv_scan_date, date)//扫码日期
        }
        // Slots 1 and 2 are blanked so recycled rows show no stale values; slot 0 is not.
        holder.setText(R.id.tv_scan_num1, "")
        holder.setText(R.id.tv_scan_unit1, "")
        holder.setText(R.id.tv_scan_num2, "")//卡路里
        holder.setText(R.id.tv_scan_unit2, "")//卡路里单位
        if (item.deviceTypeName == "跑步机") {
            item.longTime?.toFloatOrNull()?.let {
                // longTime is divided as seconds, so 5400 becomes 1.5. Unparsable input skips the
                // slot.
                val time = String.format("%.1f", it/3600)
                holder.setText(R.id.tv_scan_num0, time)
                holder.setText(R.id.tv_scan_unit0, "小时")
            }
            item.distance?.toFloatOrNull()?.let {
                // distance is divided as metres, so 2500 becomes 2.50.
                val distance = String.format("%.2f", it/1000)
                holder.setText(R.id.tv_scan_num1, distance)
                holder.setText(R.id.tv_scan_unit1, "km")
            }
            holder.setText(R.id.tv_scan_num2, item.calorie)
            holder.setText(R.id.tv_scan_unit2, "kcal")
        } else if (item.deviceTypeName == "椭圆机") {
            holder.setText(R.id.tv_scan_num0,item.calorie)
            holder.setText(R.id.tv_scan_unit0,"kcal")
            holder.setText(R.id.tv_scan_num1, "")
            holder.setText(R.id.tv_scan_unit1, "")
            holder.setText(R.id.tv_scan_num2,"")
            holder.setText(R.id.tv_scan_unit2,"")
        } else {
            holder.setText(R.id.tv_scan_num2, item.calorie)
            holder.setText(R.id.tv_scan_unit2, "kcal")
            holder.setText(R.id.tv_scan_num1, item.times)
            holder.setText(R.id.tv_scan_unit1, "组数")
            holder.setText(R.id.tv_scan_num0, item.weight)
            holder.setText(R.id.tv_scan_unit0, "kg")
        }
    }
}
