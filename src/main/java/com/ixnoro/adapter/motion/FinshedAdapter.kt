/*
 * Shows finished appointments in the appointment_notfinished_item layout and fills in the time,
 * shop and device name. LoadMoreModule turns on the library's load-more paging for this list.
 */
package com.ixnoro.adapter.motion

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.motion.AppointemtnDetailDataItemItem
import javax.inject.Inject

class FinshedAdapter @Inject constructor() : BaseQuickAdapter<AppointemtnDetailDataItemItem, BaseViewHolder>(R.layout.appointment_notfinished_item), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: AppointemtnDetailDataItemItem) {
        // Both time fields show create_time.
        holder.setText(R.id.tv_no_use_time,item.create_time)
        holder.setText(R.id.tv_create_time,item.create_time)
        holder.setText(R.id.tv_shop,item.shop_name)
        holder.setText(R.id.tv_device_name,item.device_name)
        // The right-hand area is hidden on every row of this list.
        holder.setVisible(R.id.ll_right,false)
    }
}
