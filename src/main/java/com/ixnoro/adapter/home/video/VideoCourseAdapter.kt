/*
 * Lists video courses with load-more paging, one row per VideoCourse. Each row shows a cover,
 * name, remaining-quota text, shop address, date and time, and a buy button. The button's label,
 * background and enabled state come from operate_flag. Taps on the button reach the host through
 * the child click id registered in init. For flag 1, the stored user id from SPUtils decides
 * whether the label offers to cancel the course or cancel the booking.
 */
package com.ixnoro.adapter.home.video

import android.widget.Button
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.framwork.utils.ImageLoader
import com.ixnoro.R
import com.ixnoro.api.model.home.video.VideoCourse
import com.ixnoro.utils.SPUtils
import com.makeramen.roundedimageview.RoundedImageView

/**
 * Starts with a null data list, so rows appear only after the host supplies data. The layout can
 * be swapped through the constructor, but convert expects the same view ids in it.
 */
class VideoCourseAdapter (private val layoutResId: Int = R.layout.item_video) : BaseQuickAdapter<VideoCourse, BaseViewHolder>(layoutResId, null),
        LoadMoreModule {

    init {
        // Registering buy_btn here, before any row is bound, routes its taps to the adapter's
        // child click listener instead of the row click.
        addChildClickViewIds(R.id.buy_btn)
    }

    override fun convert(holder: BaseViewHolder, item: VideoCourse) {
        ImageLoader.load(context, item.class_url, holder.itemView.findViewById<RoundedImageView>(R.id.iv))
        holder.itemView.findViewById<TextView>(R.id.name_tv).text = item.class_name
        // Text is start resource + remaining + end resource, with remaining inserted unformatted.
        val numStr = "${context.getString(R.string.small_group_remainder_start)}${item.remaining}" +
                "${context.getString(R.string.small_group_remainder_end)}"
        holder.itemView.findViewById<TextView>(R.id.video_quota_tv).text = numStr
        holder.itemView.findViewById<TextView>(R.id.address_tv).text = item.shop_addr
        // Date and time are joined by a single space; a null part appears as the text "null".
        val dateTime = item.date + " " + item.time
        holder.itemView.findViewById<TextView>(R.id.video_time_tv).text = dateTime
        // status
        when (item.operate_flag) {
            // Flags 0 and 3 produce an identical enabled booking button.
            0 -> { // 点击预约
                holder.itemView.findViewById<Button>(R.id.buy_btn).text = context.getString(R.string.appointment)
                holder.itemView.findViewById<Button>(R.id.buy_btn).setBackgroundResource(R.drawable.course_join_round_bg)
                holder.itemView.findViewById<Button>(R.id.buy_btn).isEnabled = true
            }
            1 -> { // 取消预约 / 取消课程
                // Falls back to "" when no user id is stored. The isNullOrEmpty check below keeps
                // an empty class_user_id from matching that empty default.
                val uId: String = SPUtils.get("user_id", "")
                // A match with the current user's id gives the owner-side cancel label; anyone
                // else sees the cancel-booking label.
                if (!item.class_user_id.isNullOrEmpty() && item.class_user_id == uId) {
                    holder.itemView.findViewById<Button>(R.id.buy_btn).text = "取消课程"
                } else {
                    holder.itemView.findViewById<Button>(R.id.buy_btn).text = "取消预约"
                }
                holder.itemView.findViewById<Button>(R.id.buy_btn).setBackgroundResource(R.drawable.course_join_cancel_round_bg)
                holder.itemView.findViewById<Button>(R.id.buy_btn).isEnabled = true
            }
            3 -> {
                holder.itemView.findViewById<Button>(R.id.buy_btn).text = context.getString(R.string.appointment)
                holder.itemView.findViewById<Button>(R.id.buy_btn).setBackgroundResource(R.drawable.course_join_round_bg)
                holder.itemView.findViewById<Button>(R.id.buy_btn).isEnabled = true
            }
            // Disabled buttons do not receive clicks, so expired rows send no child click.
            5 -> { // 已失效
                holder.itemView.findViewById<Button>(R.id.buy_btn).text = "已失效"
                holder.itemView.findViewById<Button>(R.id.buy_btn).setBackgroundResource(R.drawable.course_join_cancel_round_bg)
                holder.itemView.findViewById<Button>(R.id.buy_btn).isEnabled = false
            }
            // Checked-in rows are disabled the same way as expired ones, with the same
            // cancel-style background.
            6 -> { // 已签到
                holder.itemView.findViewById<Button>(R.id.buy_btn).text = "已签到"
                holder.itemView.findViewById<Button>(R.id.buy_btn).setBackgroundResource(R.drawable.course_join_cancel_round_bg)
                holder.itemView.findViewById<Button>(R.id.buy_btn).isEnabled = false
            }
        }
    }
}
