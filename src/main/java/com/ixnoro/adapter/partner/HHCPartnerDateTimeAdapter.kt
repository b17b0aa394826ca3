/*
 * Renders one bookable time slot as the clock part of the item's time string plus a status label,
 * with background and text colours picked by the same status string. Labels and colours come from
 * two separate when blocks over item.status, so a new status has to be added to both. Any status
 * it does not recognise falls through to the free label and green colours.
 */
package com.ixnoro.adapter.partner

import android.text.TextUtils
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.HHCPartnerDateTimeModel

class HHCPartnerDateTimeAdapter : BaseQuickAdapter<HHCPartnerDateTimeModel, BaseViewHolder>(R.layout.hhc_item_partner_datetime){

    override fun convert(holder: BaseViewHolder, item: HHCPartnerDateTimeModel) {

        var time = ""
        // Only the part after the last space is used, and that part must contain a colon or
        // strings[1] throws. For example, a time ending in " 09:30:00" shows "09:30". A null,
        // empty or space-free time leaves the text empty.
        if (!TextUtils.isEmpty(item.time) && item.time!!.contains(" ")){
            val strings = item.time!!.split(" ").last().split(":")
            time = strings[0] + ":"+strings[1]
        }

        holder.setText(R.id.tv_partner_date_time,time)

        holder.getViewOrNull<TextView>(R.id.tv_partner_date_status)?.let {
            it.text = when (item.status) {
                "isUnavailable" -> {
                    "不可约"
                }
                "isOccupied" -> {
                    "约满"
                }
                else -> {
                    "空闲"
                }
            }
        }


        // Each branch sets the background and both text colours, so a recycled holder keeps
        // nothing from the slot it showed before.
        when (item.status) {
            "isUnavailable" -> {
                holder.setBackgroundResource(R.id.ll_item_partner_datetime,R.color.color_F1F1F1)
                holder.setTextColor(R.id.tv_partner_date_time,ContextCompat.getColor(context,R.color.color_B7B7B6))
                holder.setTextColor(R.id.tv_partner_date_status,ContextCompat.getColor(context,R.color.color_B7B7B6))
            }
            "isOccupied" -> {
                holder.setBackgroundResource(R.id.ll_item_partner_datetime,R.color.color_FFF1F1)
                holder.setTextColor(R.id.tv_partner_date_time,ContextCompat.getColor(context,R.color.color_FF5D33))
                holder.setTextColor(R.id.tv_partner_date_status,ContextCompat.getColor(context,R.color.color_FF5D33))
            }
            else -> {
                holder.setBackgroundResource(R.id.ll_item_partner_datetime,R.color.color_F5FFF1)
                holder.setTextColor(R.id.tv_partner_date_time,ContextCompat.getColor(context,R.color.color_55D508))
                holder.setTextColor(R.id.tv_partner_date_status,ContextCompat.getColor(context,R.color.color_55D508))
            }
        }
    }
}
