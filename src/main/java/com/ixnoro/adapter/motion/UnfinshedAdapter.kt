/*
 * Shows unfinished appointments with their time, shop and device name, using the same layout as
 * FinshedAdapter. LoadMoreModule turns on load-more paging.
 */
package com.ixnoro.adapter.motion

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.motion.AppointemtnDetailDataItemItem
import javax.inject.Inject

class UnfinshedAdapter @Inject constructor() : BaseQuickAdapter<AppointemtnDetailDataItemItem, BaseViewHolder>(R.layout.appointment_notfinished_item), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: AppointemtnDetailDataItemItem) {
        holder.setText(R.id.tv_no_use_time,item.create_time)
        holder.setText(R.id.tv_create_time,item.create_time)
        holder.setText(R.id.tv_shop,item.shop_name)
        // This list never changes ll_right visibility, so that area keeps its visibility from the
        // layout.
        holder.setText(R.id.tv_device_name,item.device_name)
    }
}
