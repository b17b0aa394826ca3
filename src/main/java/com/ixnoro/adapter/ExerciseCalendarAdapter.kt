/*
 * Binds each ExerciseCalendar entry to one day cell of a calendar list. The week label's color and
 * size follow isToday. The day label's size and selected state follow isSelected, which also shows
 * the indicator. The exercise marker depends on both isChoseCoach and hasExercise.
 */
package com.ixnoro.adapter

import android.util.TypedValue
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.ExerciseCalendar

class ExerciseCalendarAdapter : BaseQuickAdapter<ExerciseCalendar, BaseViewHolder>
    (R.layout.item_exercise_calendar) {
    /**
     * Text sizes come from getDimension, which returns pixels, so they are applied with
     * COMPLEX_UNIT_PX; passing them as sp would scale them a second time.
     */
    override fun convert(holder: BaseViewHolder, item: ExerciseCalendar) {
        holder.setText(R.id.tv_exercise_calendar_week, item.week)
            .setText(R.id.tv_exercise_calendar_day, item.day)
            // 是否需要选中
            .setVisible(R.id.iv_exercise_indicator, item.isSelected)
            .setTextColor(R.id.tv_exercise_calendar_week, ContextCompat.getColor(context,
                if (item.isToday) R.color.black_333 else R.color.black_light))

        // When isChoseCoach is true the exercise marker stays hidden even if hasExercise is true;
        // otherwise it mirrors hasExercise.
        if (item.isChoseCoach) {
            holder.setVisible(R.id.iv_has_exercise, false)
        } else {
            holder.setVisible(R.id.iv_has_exercise, item.hasExercise)
        }

        (holder.getViewOrNull(R.id.tv_exercise_calendar_week) as TextView?)
            ?.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimension(
                    if (item.isToday) R.dimen.sp_12 else R.dimen.sp_10
                )
            )

        (holder.getViewOrNull(R.id.tv_exercise_calendar_day) as TextView?)
            ?.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimension(if (item.isSelected) R.dimen.sp_20 else R.dimen.sp_14))

        (holder.getViewOrNull(R.id.tv_exercise_calendar_day) as TextView?)?.isSelected = item.isSelected
    }
}
