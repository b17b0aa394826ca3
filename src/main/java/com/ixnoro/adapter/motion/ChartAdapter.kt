/*
 * Draws one WeekRunInfo per row of a weekly bar chart. A row with a positive dayData shows a bar
 * whose height grows with the value, and any other row shows the empty placeholder. Each row is
 * labelled with a weekday taken from its adapter position.
 */
package com.ixnoro.adapter.motion

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.motion.WeekRunInfo
import com.yalantis.ucrop.util.ScreenUtils
import javax.inject.Inject

class ChartAdapter @Inject constructor(layoutResId: Int, data: MutableList<WeekRunInfo>?) : BaseQuickAdapter<WeekRunInfo, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: WeekRunInfo) {
        // A zero or negative value hides the bar and shows the no-data view. Both visibilities are
        // set in each branch because holders are reused.
        if (item.dayData <= 0) {
            holder.setVisible(R.id.v_date, false)
            holder.setVisible(R.id.v_nodate, true)
        } else {
            // Bar height grows with the day's value, with a fixed minimum
            val view = holder.getView<View>(R.id.v_date)
            // For dayData 2 the height is 2 * 15.6 + 7 = 38.2 dp, which is then converted to
            // pixels.
            val minHeight = ScreenUtils.dip2px(context, (item.dayData * 15.6 + 7).toFloat())
            view.layoutParams.height = minHeight
            // Assigning the params again makes the view request a new layout at the changed
            // height.
            view.layoutParams = view.layoutParams
            holder.setVisible(R.id.v_date, true)
            holder.setVisible(R.id.v_nodate, false)
        }
        // Positions 0 to 6 map to Mon through Sun. Any other position, including -1 for an unbound
        // holder, keeps the default Sun.
        var apPos = holder.adapterPosition;
        var stWeekNum = "Sun";
        when (apPos) {
            0 -> {
                stWeekNum = "Mon"
            }
            1 -> {
                stWeekNum = "Tue"
            }
            2 -> {
                stWeekNum = "Wed"
            }

            3 -> {
                stWeekNum = "Thu"
            }
            4 -> {
                stWeekNum = "Fri"
            }
            5 -> {
                stWeekNum = "Sat"
            }
            6 -> {
                stWeekNum = "Sun"
            }
        }
        holder.setText(R.id.week_num, stWeekNum)

    }
}
