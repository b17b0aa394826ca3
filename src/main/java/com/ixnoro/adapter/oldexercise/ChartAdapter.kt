/*
 * Draws one bar per WeekRunInfo for a weekly chart. A day with data shows v_date with a height
 * scaled from dayData. A day without data shows the v_nodate placeholder instead. Each row also
 * sets the text of its week_num label.
 */
package com.ixnoro.adapter.oldexercise

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.motion.WeekRunInfo
import com.yalantis.ucrop.util.ScreenUtils

class ChartAdapter : BaseQuickAdapter<WeekRunInfo, BaseViewHolder>(R.layout.chart_item, null) {

    override fun convert(holder: BaseViewHolder, item: WeekRunInfo) {
        // Zero or negative values count as no data.
        if (item.dayData <= 0) {
            holder.setVisible(R.id.v_date,false)
            holder.setVisible(R.id.v_nodate,true)
        } else {
            val view = holder.getView<View>(R.id.v_date)
            // The height is 15.6 dp per unit plus a 7 dp base, converted to pixels. For example, a
            // dayData of 2 gives 38.2 dp.
            val height: Int = ScreenUtils.dip2px(context, (item.dayData * 15.6 + 7).toFloat())
            view.layoutParams.height = height
            // Setting layoutParams again makes the view lay out with the new height.
            view.layoutParams = view.layoutParams
            holder.setVisible(R.id.v_date,true)
            holder.setVisible(R.id.v_nodate,false)
        }
        var numStr = ""
        when (holder.adapterPosition) {
            0 -> numStr = ""
            1 -> numStr = ""
            2 -> numStr = ""
            3 -> numStr = ""
            4 -> numStr = ""
            5 -> numStr = ""
        }
        holder.setText(R.id.week_num, numStr)

    }
}
