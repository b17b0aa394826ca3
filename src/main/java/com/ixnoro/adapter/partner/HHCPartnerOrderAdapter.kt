/*
 * Binds one paged order row: header text, a schedule line built from beginTime and endTime, the
 * total fee, and a label colour and set of action buttons driven by orderStatus.
 */
package com.ixnoro.adapter.partner

import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.adapter.BaseLoadMoreQuickAdapter
import com.ixnoro.entity.HHCPartnerOrderModel
import com.ixnoro.utils.DateHelper
import com.ixnoro.utils.ImageLoader
import com.ixnoro.utils.SPUtils

class HHCPartnerOrderAdapter : BaseLoadMoreQuickAdapter<HHCPartnerOrderModel>(R.layout.hhc_item_partnerorder) {

    override fun convert(holder: BaseViewHolder, item: HHCPartnerOrderModel) {

        holder.setText(R.id.tv_partner_order_createtime, item.createTime)
        holder.setText(R.id.tv_partner_order_shopname, item.shopName + " " + item.productName)

        holder.setText(R.id.tv_partner_order_nickname, "陪练搭子 " + item.nickname)


        // As in the course list, the cover is the stored partner cover from SPUtils and is the
        // same for all rows.
        ImageLoader.load(
            holder.getViewOrNull<ImageView>(R.id.partner_order_cover),
            SPUtils.getPartnerCover()
        )

        var startTime = ""
        var startTimeHour = ""
        // beginTime must be non-null, or the !! throws while binding; a null endTime shows no end.
        if (item.beginTime!!.contains(" ")) {
            val list = item.beginTime!!.split(" ")
            startTime = list.first()
            val time = list.last()
            if (time.contains(":")) {
                val hmTime = time.split(":")
                if (hmTime.size > 1) {
                    startTimeHour = hmTime[0] + ":" + hmTime[1]
                }
            }
        }

        var endTimeHour = ""
        // The end side keeps only hours and minutes, so "16:00:00" becomes "16:00" and the line
        // ends in "14:00~16:00".
        if (item.endTime?.contains(" ") == true) {
            val time = item.endTime!!.split(" ").last()
            if (time.contains(":")) {
                val hmTime = time.split(":")
                if (hmTime.size > 1) {
                    endTimeHour = hmTime[0] + ":" + hmTime[1]
                }
            }
        }

        holder.setText(R.id.tv_partner_order_time, "陪练时间 " + startTime + " " + startTimeHour + "~" + endTimeHour)
        holder.setText(R.id.bn_partner_order_price, "总计￥" + item.payfee)

        // Every action button is hidden before the status branch, and each branch then reveals
        // only its own buttons. Without this reset, recycled views would keep buttons from the
        // order bound before.
        holder.setGone(R.id.tv_partner_order_comment, true)
        holder.setGone(R.id.tv_partner_order_qrcode, true)
        holder.setGone(R.id.tv_partner_order_contact, true)
        holder.setGone(R.id.tv_partner_order_cancel, true)
        holder.setGone(R.id.tv_partner_order_pay, true)
        holder.setGone(R.id.tv_partner_order_delete, true)
        holder.setGone(R.id.tv_partner_order_refund, true)

        if (item.orderStatus == 0) {//待支付
            holder.setText(R.id.tv_partner_state, "待支付")
            holder.setTextColor(
                R.id.tv_partner_state,
                ContextCompat.getColor(context, R.color.color_ed5566)
            )
            holder.setGone(R.id.tv_partner_order_contact, false)
            holder.setGone(R.id.tv_partner_order_cancel, false)
            holder.setGone(R.id.tv_partner_order_pay, false)
        } else if (item.orderStatus == 1) {//待确认
            holder.setText(R.id.tv_partner_state, "待确认")
            holder.setTextColor(
                R.id.tv_partner_state,
                ContextCompat.getColor(context, R.color.colorPrimary)
            )
            // The refund button appears only when DateHelper.hoursCurrentBetweenHM(beginTime)
            // returns 2 or more. Below that, this state offers no refund.
            val remain = DateHelper.hoursCurrentBetweenHM(item.beginTime)
            if (remain >= 2) {
                holder.setGone(R.id.tv_partner_order_refund, false)
            }
        } else if (item.orderStatus == 2) {//待核销
            holder.setText(R.id.tv_partner_state, "待核销")
            holder.setTextColor(
                R.id.tv_partner_state,
                ContextCompat.getColor(context, R.color.color_04C15F)
            )
            holder.setGone(R.id.tv_partner_order_qrcode, false)
            holder.setGone(R.id.tv_partner_order_contact, false)
            // This uses the same threshold of 2 as the awaiting-confirmation branch, and this
            // state also shows the QR code and contact buttons.
            val remain = DateHelper.hoursCurrentBetweenHM(item.beginTime)
            if (remain >= 2) {
                holder.setGone(R.id.tv_partner_order_refund, false)
            }
        } else if (item.orderStatus == 3) {//已完成
            holder.setText(R.id.tv_partner_state, "已完成")
            holder.setGone(R.id.tv_partner_order_contact, false)
            holder.setGone(R.id.tv_partner_order_comment, false)
        } else if (item.orderStatus == 4) {//已关闭
            holder.setText(R.id.tv_partner_state, "订单关闭 ")
            holder.setTextColor(
                R.id.tv_partner_state,
                ContextCompat.getColor(context, R.color.color_989898)
            )
            holder.setGone(R.id.tv_partner_order_delete, false)
        } else {//已退款
            holder.setText(R.id.tv_partner_state, "已退款")
        }
    }

}
