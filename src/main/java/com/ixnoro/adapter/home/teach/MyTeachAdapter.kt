/*
 * Fills one row per MyTeachCourse with the course, coach, hours bought and hours left. The row's
 * action button gets a label chosen by is_over and isComment. The button is registered in init as
 * a child click view, so the host's child click listener receives its taps.
 */
package com.ixnoro.adapter.home.teach

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.home.teach.MyTeachCourse

class MyTeachAdapter(val layoutResId: Int = R.layout.item_my_teach_list) :
    BaseQuickAdapter<MyTeachCourse, BaseViewHolder>(layoutResId), LoadMoreModule {
    init {
        addChildClickViewIds(R.id.my_teach_order_course_tv)
    }

    override fun convert(holder: BaseViewHolder, item: MyTeachCourse) {
        holder.itemView.findViewById<TextView>(R.id.teach_course_name_tv).text = "课程："+item.class_name
        holder.itemView.findViewById<TextView>(R.id.teach_name_tv).text = "授课教练："+item.teacherName
        holder.itemView.findViewById<TextView>(R.id.teach_all_hours_tv).text = "已购买："+item.class_count+"课时，"
        // The hours left are class_count minus class_seq. For example, "10" and 3 give "还剩7课时". A
        // null class_count makes the whole expression null, which prints as "还剩null课时".
        holder.itemView.findViewById<TextView>(R.id.teach_residue_hours_tv).text = "还剩"+(item.class_count?.toInt()?.minus(item.class_seq))+"课时"
        // An is_over value outside 0..3 sets no text, so a reused holder keeps the previous row's
        // button label.
        when(item.is_over){
            //待约课 is_over==0
            0->{
                holder.itemView.findViewById<TextView>(R.id.my_teach_order_course_tv).text = "约课"
            }
            //订单完成 =1或2
            1,2->{
                // For a finished order, the label depends only on whether isComment is 0.
                if (item.isComment==0){
                    holder.itemView.findViewById<TextView>(R.id.my_teach_order_course_tv).text = "待评论"
                }else{
                    holder.itemView.findViewById<TextView>(R.id.my_teach_order_course_tv).text = "已评论"
                }

            }
            //待结课3
            3->{
                holder.itemView.findViewById<TextView>(R.id.my_teach_order_course_tv).text = "待结课"
            }
        }
    }
}
