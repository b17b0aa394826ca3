/*
 * Binds a plain list of time slots to a single layout, using the same three-state styling as the
 * time items in MyTeachCourseOrderAdapter. The caller sets selectIndex from outside, and the
 * highlight changes only when rows are rebound.
 */
package com.ixnoro.adapter.home.teach

import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.home.teach.TeachOrderTime

//教练上课时间
class MyTeachOrderAdapter(val layoutResId: Int = R.layout.item_teach_order) : BaseQuickAdapter<TeachOrderTime, BaseViewHolder>(layoutResId){
    /**
     * -1 matches no adapter position, so nothing is highlighted until the caller sets an index.
     */
    var selectIndex = -1 //选中的
    override fun convert(holder: BaseViewHolder, item: TeachOrderTime) {
        holder.itemView.findViewById<TextView>(R.id.teach_order_time_tv).text = item.time
    // A selected slot gets white text on the rounded background, whatever its flag. An unselected
    // slot's flag picks the title or hint color. The background is cleared so a reused holder does
    // not keep an old highlight.
    if (holder.adapterPosition == selectIndex) {
        holder.itemView.findViewById<TextView>(R.id.teach_order_time_tv)
                .setTextColor(ContextCompat.getColor(context, R.color.white))
            holder.itemView.findViewById<TextView>(R.id.teach_order_time_tv)
                .setBackgroundResource(R.drawable.teach_order_time_rond_bg)
        }else{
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
