/*
 * Binds a user's course booking records. Each row shows date and time, coach, store and an
 * optional own review. operatorFlag decides the status text and its colour, and whether the cancel
 * or re-book button shows.
 */
package com.ixnoro.adapter

import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.MyCourseRecord

class CourseRecordAdapter @JvmOverloads constructor(resId: Int = R.layout.item_mycourse_detail) :
    BaseLoadMoreQuickAdapter<MyCourseRecord>(resId) {
    override fun convert(holder: BaseViewHolder, item: MyCourseRecord) {
        holder.setText(R.id.tv_mycourse_date, "${item.beginDate}  ${item.beginTime}")
            .setText(R.id.tv_mycourse_coachName, "教练：" + item.teacherName)
            .setText(R.id.tv_mycourse_shopLocation, "门店：" + item.shopName)
            .setText(R.id.tv_mycourse_evaluate, "我的评论：" + item.content)
            .setGone(R.id.tv_mycourse_evaluate, item.content.isNullOrEmpty())
        // Every branch sets both buttons explicitly, because recycled rows would otherwise keep
        // buttons from an earlier record.
        when (item.operatorFlag) {
            // 0,1,2：预约成功，训练完成，预约取消
            0 -> {
                holder.getViewOrNull<TextView>(R.id.tv_mycourse_status)?.run {
                    setText("预约成功")
                    setTextColor(ContextCompat.getColor(context, R.color.small_group_buy_bg))
                }
                // Only a successful booking offers cancel; re-book stays hidden.
                holder.setVisible(R.id.tv_mycourse_cancelAppoint, true)
                holder.setGone(R.id.tv_mycourse_reAppoint, true)
            }
            1 -> {
                holder.getViewOrNull<TextView>(R.id.tv_mycourse_status)?.run {
                    setText("训练完成")
                    setTextColor(ContextCompat.getColor(context, R.color.small_group_buy_bg))
                }
                holder.setGone(R.id.tv_mycourse_cancelAppoint, true)
                holder.setGone(R.id.tv_mycourse_reAppoint, true)
            }
            2 -> {
                holder.getViewOrNull<TextView>(R.id.tv_mycourse_status)?.run {
                    setText("预约取消")
                    // A cancelled booking gets a different status colour and is the only state
                    // that shows re-book.
                    setTextColor(ContextCompat.getColor(context, R.color.motion_course_private_title_bg))
                }
                holder.setGone(R.id.tv_mycourse_cancelAppoint, true)
                holder.setVisible(R.id.tv_mycourse_reAppoint, true)
            }
            else -> {
                holder.setGone(R.id.tv_mycourse_cancelAppoint, true)
                holder.setGone(R.id.tv_mycourse_reAppoint, true)
                holder.getViewOrNull<TextView>(R.id.tv_mycourse_status)?.run {
                    setText("")
                }
            }
        }
    }
}
