/*
 * Binds appointment rows into a single layout showing the expiry time with its prefix, creation
 * time, shop name and device name, and shows the operation area only when the type given at
 * construction is 0.
 */
package com.ixnoro.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.motion.AppointemtnDetailDataItemItem

/**
 * @describe 预约列表适配器
 */
class MachineAppointAdapter(private val type: Int) : BaseLoadMoreQuickAdapter<AppointemtnDetailDataItemItem>(R.layout.appointment_notfinished_item) {

    override fun convert(holder: BaseViewHolder, item: AppointemtnDetailDataItemItem) {
        holder.setText(R.id.tv_no_use_time, "失效时间：" + item.endTime)
        holder.setText(R.id.tv_create_time, item.create_time)
        holder.setText(R.id.tv_machine_appoint_name, item.shop_name)
        holder.setText(R.id.tv_device_name, item.device_name)
        holder.setVisible(R.id.ll_machineAppoint_operation, type == 0)
    }
}
