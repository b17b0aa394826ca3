/*
 * Fills one partner calendar day cell: weekday, date, and a colour and selected state that follow
 * isSelected and are reset on every bind.
 */
package com.ixnoro.adapter.partner

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.HHCPartnerDateModel

class HHCPartnerCalendarAdapter: BaseQuickAdapter<HHCPartnerDateModel, BaseViewHolder>(R.layout.hhc_item_partner_calendar) {
    override fun convert(holder: BaseViewHolder, item: HHCPartnerDateModel) {
        holder.setText(R.id.tv_partner_calendar_week,item.week)
        // date must be non-null; its second and third dash-separated parts are shown, so
        // year-month-day becomes month/day, and without a dash the day text is not set.
        if (item.date!!.contains("-")) {
            val date = item.date!!.split("-")
            holder.setText(R.id.tv_partner_calendar_day,"${date[1]}/${date[2]}")
        }
        holder.getViewOrNull<TextView>(R.id.tv_partner_calendar_day)?.setTextColor(
            ContextCompat.getColor(
                context,if (item.isSelected) R.color.shop_car_tag_title_color else R.color.black_333))
        holder.getViewOrNull<TextView>(R.id.tv_partner_calendar_day)?.isSelected = item.isSelected
    }
}
