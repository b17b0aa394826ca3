/*
 * Shows one month per row, with its title, a MonthView day grid and an optional clear button. Day
 * taps are forwarded to one shared listener together with the row's position.
 */
package com.ixnoro.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.MonthBean
import com.ixnoro.widget.MonthView

class AddExercisePlanAdapter(private var showClearButton: Boolean = true) :
    BaseQuickAdapter<MonthBean, BaseViewHolder>(R.layout.item_add_exercise_plan) {

    /**
     * notifyDataSetChanged rebinds every row, so each clear button picks up the new visibility.
     */
    fun isShowClearButton(isShow: Boolean) {
        this.showClearButton = isShow
        notifyDataSetChanged()
    }

    /**
     * There is a single listener for all rows; until it is set, day taps are ignored.
     */
    private var dayItemClickListener: ((adapterPosition: Int, clickPosition: Int) -> Unit)? = null

    fun setOnDayClickListener(block: (adapterPosition: Int, clickPosition: Int) -> Unit) {
        dayItemClickListener = block
    }

    override fun convert(holder: BaseViewHolder, item: MonthBean) {
        holder.setText(R.id.tv_item_add_exercise_plan_month, item.title)
            .setVisible(R.id.tv_item_add_exercise_plan_clear, showClearButton)
        val monthView = holder.getViewOrNull<MonthView>(R.id.mv_item_add_exercise_plan)
        monthView?.setDayList(item.dayList)
        monthView?.setDayClickListener {
            // adapterPosition is read at tap time, so it reflects where the row is now rather than
            // where it was first bound.
            dayItemClickListener?.invoke(holder.adapterPosition, it)
        }
    }
}
