/*
 * Shows a mixed grid of bookable time slots and course cards, using one layout per item type. The
 * span lookup gives a time slot one span and any other type five spans, so a course card fills a
 * whole row when the grid has five columns. The caller sets type and selectIndex from outside, and
 * they only take effect when the affected rows are bound again. Both buttons on a course card are
 * child click views, so taps go to the host's child click listener.
 */
package com.ixnoro.adapter.home.teach

import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.home.teach.MyTeachOrderCourse
import com.ixnoro.api.model.home.teach.TeachOrderTime

class MyTeachCourseOrderAdapter : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>() {
    /**
     * With 3, course cards use the "体" badge and hide the class name line. Any other value,
     * including the default 2, uses the "定" badge and shows it.
     */
    var type: Int = 2//课程类型

    init {
        addItemType(MY_TEACH_TIME, R.layout.item_teach_order)
        addItemType(MY_TEACH_COURSE, R.layout.item_motion_private_course)
        addChildClickViewIds(R.id.motion_course_def_btn)
        addChildClickViewIds(R.id.motion_course_order_tv)
    }

    //时间项占1格，其它项占5格
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val manager = recyclerView.layoutManager
        // Only a GridLayoutManager gets the span rule. Other layout managers ignore it.
        if (manager is GridLayoutManager) {
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if( MY_TEACH_TIME == getItemViewType(position))
                        1
                    else
                        5
                }
            }
        }
    }

    /**
     * This is compared with the holder's adapter position, and -1 matches no row. After changing
     * it, the old and new rows must be rebound before the highlight moves.
     */
    var selectIndex = -1 //选中的项
    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        when (item.itemType) {
            MY_TEACH_TIME -> {
                if (item is TeachOrderTime) {
                    holder.itemView.findViewById<TextView>(R.id.teach_order_time_tv).text = item.time
                    // The styles have an order. A selected slot is white on the rounded
                    // background. Otherwise a flagged slot uses the title color and an unflagged
                    // one uses the hint color. Both of those clear the background so a reused
                    // holder loses an earlier selection.
                    if (holder.adapterPosition == selectIndex) {
                        holder.itemView.findViewById<TextView>(R.id.teach_order_time_tv)
                            .setTextColor(ContextCompat.getColor(context, R.color.white))
                        holder.itemView.findViewById<TextView>(R.id.teach_order_time_tv)
                            .setBackgroundResource(R.drawable.teach_order_time_rond_bg)
                    } else {
                        if (item.flag){
                            holder.itemView.findViewById<TextView>(R.id.teach_order_time_tv)
                                .setTextColor(ContextCompat.getColor(context, R.color.title))
                            holder.itemView.findViewById<TextView>(R.id.teach_order_time_tv)
                                .background = null
                        }else{
                            holder.itemView.findViewById<TextView>(R.id.teach_order_time_tv)
                                .setTextColor(ContextCompat.getColor(context, R.color.group_empty_hint))
                            holder.itemView.findViewById<TextView>(R.id.teach_order_time_tv)
                                .background = null
                        }
                    }
                }
            }

            MY_TEACH_COURSE -> {
                // A course-type item that is not a MyTeachClass is left unbound.
                if (item is MyTeachOrderCourse.MyTeachClass) {
                    if (type == 3){
                        //决定content是否显示
                        holder.setText(R.id.course_logo_tv, "体")
                        holder.setBackgroundResource(R.id.course_logo_tv,
                            R.drawable.motion_course_fitness_title_round_bg)
                        holder.setGone(R.id.motion_course_private_content_tv,true)//不显示content
                    }else{
                        holder.setText(R.id.course_logo_tv, "定")
                        holder.setBackgroundResource(R.id.course_logo_tv,
                            R.drawable.motion_course_private_title_round_bg)
                        holder.setGone(R.id.motion_course_private_content_tv,false)//显示content
                    }

                    val course = item
                    holder.setText(R.id.course_title, course.nickname)
                    // The subtitle joins shop and time, for example "A" and "10:00" become "A |
                    // 10:00".
                    holder.setText(R.id.teach_name_tv, course.shop_name+" | "+course.time)
                    holder.setText(R.id.motion_course_private_content_tv,course.class_name)//课程名称
                }
            }
        }
    }


    companion object {
        const val MY_TEACH_TIME = 1
        const val MY_TEACH_COURSE = 2
        const val MY_FITNESS_COURSE = 3
    }
}
