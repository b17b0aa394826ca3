/*
 * Lists stores with name, address, distance and status, and shows open stores in a highlight
 * colour with a VIP mark.
 */
package com.ixnoro.adapter.home

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.home.Store
import com.ixnoro.utils.CommonUtils

class SelectNearStoreAdapter(val layoutResId: Int = R.layout.item_select_near_store) :
    BaseQuickAdapter<Store, BaseViewHolder>(layoutResId) {

    override fun convert(holder: BaseViewHolder, item: Store) {
        holder.setText(R.id.store_name_tv, item.shopName)
        holder.setText(R.id.store_position_tv, item.shopAddr)
        // The distance comes from the store itself and is not computed here; a null distance
        // throws on the !! even when isOpenLocation is false.
        val distanceStr = CommonUtils.getDistanceByScale(2, item.distance!!.toFloat())
        if (item.isOpenLocation) {
            // For example, distance text "1.25" shows as "1.25km".
            holder.setText(R.id.store_distance_tv, "${distanceStr}km")
        } else {
            holder.setText(R.id.store_distance_tv, "")
        }
        // The status text is wrapped in square brackets, as in "[open]".
        holder.setText(R.id.tv_store_state_text, "[" + item.shop_flag_text + "]")

        // flag 0 greys the texts and hides the VIP mark and label; any other flag value uses the
        // highlight colour and shows them. Both branches set every view, so a recycled row always
        // matches its current store.
        if (item.flag == 0) {
            holder.setTextColorRes(R.id.store_name_tv, R.color.title)
            holder.setTextColorRes(R.id.store_position_tv, R.color.group_empty_hint)
            holder.setTextColorRes(R.id.store_distance_tv, R.color.group_empty_hint)
            holder.setGone(R.id.iv_store_vip_mark, true)
            holder.setGone(R.id.tv_store_vip_text, true)
        } else {
            holder.setTextColorRes(R.id.store_name_tv, R.color.motion_cumulative)
            holder.setTextColorRes(R.id.store_position_tv, R.color.motion_cumulative)
            holder.setTextColorRes(R.id.store_distance_tv, R.color.motion_cumulative)
            holder.setVisible(R.id.iv_store_vip_mark, true)
            holder.setVisible(R.id.tv_store_vip_text, true)
        }

    }
}
