/*
 * Binds a MiniCourse to a course row: teacher picture, name, a number/class_num counter with a
 * progress bar and a marker view slid along it, a status badge, the teacher and time line, and a
 * buy button. Everything is derived from the entity's number, class_num and flag, and every branch
 * sets its views again so recycled rows take the new state.
 */
package com.ixnoro.adapter.home.mini

import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.framwork.utils.ImageLoader
import com.ixnoro.R
import com.ixnoro.api.model.home.small.MiniCourse
import de.hdodenhof.circleimageview.CircleImageView

class MiniAdapter(private val layoutResId: Int = R.layout.item_mini_content) :
    BaseQuickAdapter<MiniCourse, BaseViewHolder>(layoutResId, null) {
    override fun convert(baseViewHolder: BaseViewHolder, entity: MiniCourse) {
        val groupHeaderIv = baseViewHolder.getView<CircleImageView>(R.id.group_header_iv)
        ImageLoader.load(context, entity.teacher_pic, groupHeaderIv)
        baseViewHolder.setText(R.id.group_name_tv, entity.class_name)
        val groupPbRl = baseViewHolder.getView<RelativeLayout>(R.id.group_pb_rl)
        val groupStatusTv = baseViewHolder.getView<TextView>(R.id.group_status_tv)
        val groupPbV = baseViewHolder.getView<View>(R.id.group_pb_v)
        val groupCountPb = baseViewHolder.getView<ProgressBar>(R.id.group_count_pb)
        // This is the container width as measured now; before the first layout it is 0, which puts
        // the marker at the start.
        val totalWidth = groupPbRl.width
        // The cast holds only while group_pb_v sits directly inside a RelativeLayout.
        val lp = groupPbV.layoutParams as RelativeLayout.LayoutParams
        val classNum = entity.class_num
        val number = entity.number
        baseViewHolder.setText(R.id.group_count_tv, "${number}/${classNum}")
        // A full class gets the strong badge, more than half (by integer division) gets the
        // lighter one, and otherwise there is no badge; with class_num 9 the threshold is 4, so
        // number 5 shows the lighter badge and number 4 hides it.
        if (number == classNum) {
            groupStatusTv.visibility = View.VISIBLE
            groupStatusTv.setBackgroundResource(R.drawable.course_heat_bg)
            groupStatusTv.setTextColor(ContextCompat.getColor(context, R.color.course_heat))
        } else if (number > classNum / 2) {
            groupStatusTv.visibility = View.VISIBLE
            groupStatusTv.setBackgroundResource(R.drawable.course_heat_small_bg)
            groupStatusTv.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
        } else {
            groupStatusTv.visibility = View.GONE
        }
        // max is set before progress because ProgressBar clamps progress to the current max.
        groupCountPb.max = classNum
        groupCountPb.progress = number
        // Example: width 300, number 3, classNum 10 gives a margin of 90. A classNum of 0 gives a
        // margin of 0.
        lp.leftMargin = if (classNum != 0) totalWidth * number / classNum else 0
        groupPbV.layoutParams = lp
        val nickname = entity.nickname
        val groupTimeStr = "${entity.class_begin_time}-${entity.class_end_time}"
        baseViewHolder.setText(R.id.group_time_tv, "$nickname | $groupTimeStr")
        val groupBtn = baseViewHolder.getView<Button>(R.id.group_btn)
        // Any nonzero flag gives a disabled button with the bought label, whatever the seat count.
        if (entity.flag != 0) {
            groupBtn.text = "已购买"
            groupBtn.isEnabled = false
        } else {
            groupBtn.text = "购买"
            // A full class gets the cancelled look; otherwise the join background is set back, so
            // a recycled row does not keep the cancelled look.
            if (entity.number == entity.class_num) {
                baseViewHolder.setBackgroundResource(R.id.group_btn, R.drawable.course_join_cancel_round_bg)
                baseViewHolder.setEnabled(R.id.group_btn, false)
            } else {
                baseViewHolder.setBackgroundResource(R.id.group_btn, R.drawable.course_join_round_bg)
                baseViewHolder.setEnabled(R.id.group_btn, true)
            }
        }
    }
}
