/*
 * Binds MyCourseCard items into course card rows. The type given at construction picks one layout
 * for every row: "0" for all cards, "1" for used and "2" for expired. In the "0" branch is_use
 * chooses between an enabled start button and a disabled in-use state, and isSend controls the
 * present button. "1" and "2" show a disabled status label, hide the present button and build the
 * same period text. Name, description and shop are set after the branch for every row.
 */
package com.ixnoro.adapter.home

import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.home.small.MyCourseCard

/**
 *课程卡Adapter
 */

class CourseCardAdapter @JvmOverloads constructor(@LayoutRes private val layoutResId: Int = R.layout.item_course_card, private val type:String?) : BaseQuickAdapter<MyCourseCard, BaseViewHolder>(layoutResId, null), LoadMoreModule{
    override fun convert(holder: BaseViewHolder, item: MyCourseCard) {
        // A type other than these three leaves the status, present and period views as the holder
        // last had them.
        when(type){
            "0"->{//全部
                // Background and present button are reset at the start of each bind, since a
                // reused holder may carry the in-use background or a hidden button from another
                // card.
                holder.itemView.findViewById<TextView>(R.id.status_tv).setBackgroundResource(R.drawable.course_card_status_bg)
                holder.itemView.findViewById<TextView>(R.id.present_tv).visibility = View.VISIBLE
                var status_tv=holder.itemView.findViewById<TextView>(R.id.status_tv)
                var period_tv=holder.itemView.findViewById<TextView>(R.id.period_tv)
                if(item.is_use==0){
                    status_tv.text="开启使用"
                    period_tv.text="有效期:未启用"
                    status_tv.isEnabled=true
                }else{
                    status_tv.text="正在使用"
                    // A placeholder that the coursNum check below always overwrites.
                    period_tv.text="有效期:"+item.date
                    status_tv.isEnabled=false
                    holder.itemView.findViewById<TextView>(R.id.status_tv).setBackgroundResource(R.drawable.course_card_status_useing_bg)

                        // A coursNum of 0 shows only the date. Otherwise the remaining count is
                        // coursNum minus useNum; 10 and 3 give 7.
                        if(item.coursNum==0){
                            period_tv.text="有效期:"+item.date
                        }else{
                            period_tv.text="有效期:"+item.date+"    剩余次数:"+(item.coursNum-item.useNum)
                        }

                }
                // isSend 0 shows the present button and any other value hides it, overriding the
                // VISIBLE set above.
                if(item.isSend==0) {
                    holder.itemView.findViewById<TextView>(R.id.present_tv).visibility = View.VISIBLE
                }else{
                    holder.itemView.findViewById<TextView>(R.id.present_tv).visibility = View.GONE
                }
            }
            "1"->{//已使用
                // Used and expired cards share the used background and a disabled status label;
                // only the label text differs.
                holder.itemView.findViewById<TextView>(R.id.status_tv).setBackgroundResource(R.drawable.course_card_status_used_bg)
                holder.itemView.findViewById<TextView>(R.id.present_tv).visibility = View.GONE
                var status_tv=holder.itemView.findViewById<TextView>(R.id.status_tv)
                status_tv.text="已使用"
                status_tv.isEnabled=false
                var period_tv=holder.itemView.findViewById<TextView>(R.id.period_tv)
                if(item.coursNum==0){
                    period_tv.text="有效期:"+item.date
                }else{
                    period_tv.text="有效期:"+item.date+"    剩余次数:"+(item.coursNum-item.useNum)
                }
            }
            "2"->{//已过期
                holder.itemView.findViewById<TextView>(R.id.status_tv).setBackgroundResource(R.drawable.course_card_status_used_bg)
                holder.itemView.findViewById<TextView>(R.id.present_tv).visibility = View.GONE
                var status_tv=holder.itemView.findViewById<TextView>(R.id.status_tv)
                status_tv.text="已过期"
                status_tv.isEnabled=false
                var period_tv=holder.itemView.findViewById<TextView>(R.id.period_tv)
                if(item.coursNum==0){
                    period_tv.text="有效期:"+item.date
                }else{
                    period_tv.text="有效期:"+item.date+"    剩余次数:"+(item.coursNum-item.useNum)
                }
            }
        }
        holder.itemView.findViewById<TextView>(R.id.name_tv).text=item.name
        holder.itemView.findViewById<TextView>(R.id.content_tv).text=item.product_dec
        holder.itemView.findViewById<TextView>(R.id.shop_tv).text="适用门店:"+item.shop_name

    }

}
