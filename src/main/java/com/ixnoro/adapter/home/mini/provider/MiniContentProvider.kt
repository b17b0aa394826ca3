/*
 * Binds one mini-course node to a list row and opens that course's detail screen when the row is
 * tapped. convert fills in the teacher image, price, name and booked/capacity count. It also sets
 * a heat badge, a progress bar and a marker view placed along the bar. Finally it picks the action
 * button's label and enabled state from the course's flag. onClick passes the course's class id,
 * teacher id and shop name to MiniDetailActivity as extras.
 */
package com.ixnoro.adapter.home.mini.provider

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.framwork.utils.ImageLoader
import com.ixnoro.R
import com.ixnoro.api.model.home.small.MiniCourse
import com.ixnoro.module.home.mini.MiniDetailActivity
import com.ixnoro.utils.LogAppUtil

import de.hdodenhof.circleimageview.CircleImageView

class MiniContentProvider : BaseNodeProvider() {
    private val TAG = MiniContentProvider::class.java.simpleName

    /**
     * View type 2 separates these course rows from the type-1 shop title rows in the same node
     * list.
     */
    override val itemViewType: Int get() = 2
    override val layoutId: Int get() = R.layout.item_mini_content

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        LogAppUtil.d(TAG, "data=$data")

        if (data is MiniCourse) {
            val ivHeader = helper.getView<CircleImageView>(R.id.group_header_iv)
            ImageLoader.load(context, data.teacher_pic, ivHeader)

            // The price is made visible again on every bind, because rows are recycled and flags 1
            // and 3 hide it further down.
            helper.setVisible(R.id.group_price_tv, true)
            helper.setText(R.id.group_price_tv, "￥${data.product_price}/课时")
            helper.setText(R.id.group_name_tv, data.class_name)

            val rLparent = helper.getView<RelativeLayout>(R.id.group_pb_rl)
            val tStatus = helper.getView<TextView>(R.id.group_status_tv)
            val rLfront = helper.getView<View>(R.id.group_pb_v)
            val pbView = helper.getView<ProgressBar>(R.id.group_count_pb)
            // The width is read at bind time, so a row that has not been laid out yet reports 0
            // and the marker stays at the left edge.
            val widthAll = rLparent.width
            val lp = rLfront.layoutParams as RelativeLayout.LayoutParams
            val count: Int = data.class_num
            val number = data.number
            helper.setText(R.id.group_num_tv, "$number/$count")
            // A full course gets the heat style, and more than half full gets the small style. The
            // half uses integer division: with capacity 7 the threshold is 3, so 4 booked shows
            // the small badge and 3 hides it.
            if (number == count) {
                tStatus.visibility = View.VISIBLE
                tStatus.setBackgroundResource(R.drawable.course_heat_bg)
                tStatus.setTextColor(ContextCompat.getColor(context, R.color.course_heat))
            } else if (number > count / 2) {
                tStatus.visibility = View.VISIBLE
                tStatus.setBackgroundResource(R.drawable.course_heat_small_bg)
                tStatus.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
            } else {
                tStatus.visibility = View.GONE
            }
            // max is set before progress so the booked count is checked against this course's
            // capacity rather than a recycled row's.
            pbView.max = count
            pbView.progress = number
            // Move the marker view along the bar in proportion to the booked count
            lp.leftMargin = if (count != 0) widthAll * number / count else 0
            // Reassigning layoutParams makes the new margin take effect. Multiplying before
            // dividing keeps integer precision: width 300 with 3 of 10 booked gives 90 px.
            rLfront.layoutParams = lp
            val teacherName = data.nickname
            val time = data.class_begin_time.toString() + "-" + data.class_end_time.toString()
            helper.setText(R.id.group_time_tv, "$teacherName | $time")
            val btn = helper.getView<Button>(R.id.group_btn)
            // The normal button background is restored on every bind, so a recycled full row's
            // cancel background does not carry over. Flags 2 and 3 keep this background and only
            // disable the button.
            helper.setBackgroundResource(R.id.group_btn, R.drawable.course_join_round_bg)
            // Flag 0 is buy, 1 is reserve (price hidden), 2 is already bought and 3 is already
            // reserved. For flags 0 and 1, a full course gets the cancel background and a disabled
            // button.
            when (data.flag) {
                0 -> {
                    btn.text = "购买"
                    if (data.number == data.class_num) {
                        helper.setBackgroundResource(R.id.group_btn, R.drawable.course_join_cancel_round_bg)
                        helper.setEnabled(R.id.group_btn, false)
                    } else {
                        helper.setEnabled(R.id.group_btn, true)
                    }
                }
                1 -> {
                    btn.text = "预约"
                    helper.setVisible(R.id.group_price_tv, false)
                    if (data.number == data.class_num) {
                        helper.setBackgroundResource(R.id.group_btn, R.drawable.course_join_cancel_round_bg)
                        helper.setEnabled(R.id.group_btn, false)
                    } else {
                        helper.setEnabled(R.id.group_btn, true)
                    }
                }
                2 -> {
                    btn.text = "已购买"
                    btn.isEnabled = false
                }
                3 -> {
                    btn.text = "已预约"
                    btn.isEnabled = false
                    helper.setVisible(R.id.group_price_tv, false)
                }
            }
        }
    }

    /**
     * The ids are turned into strings by the templates, so the detail screen receives all three
     * extras as String values.
     */
    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        super.onClick(helper, view, data, position)
        if (data is MiniCourse) {
            val intent = Intent(context,MiniDetailActivity::class.java)
            intent.putExtra("class_id","${data.class_id}")
            intent.putExtra("teacher_id","${data.class_teacher}")
            intent.putExtra("shop_name",data.shop_name)
            context.startActivity(intent)
        }
    }

}
