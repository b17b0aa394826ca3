/*
 * Renders a DayData entry under a record title. The row shows the device logo and name. A non-zero
 * speed marks a running record: distance, converted duration, speed and calories. Otherwise the
 * same views show calories with a "kcal" unit, weight, times and raw run_times. Both branches set
 * every shared text and icon, so a recycled row never keeps the other branch's content.
 */
package com.ixnoro.adapter.oldexercise

import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.motion.DayData
import com.ixnoro.utils.DateFormatUtils
import com.ixnoro.utils.ImageLoader

class RecordsCotentProvider: BaseNodeProvider() {
    override val layoutId: Int
    get() = R.layout.item_moation_records

    /**
     * Must equal the TYPE_GROUP_CONTENT value that RecordsAdapter.getItemType returns for DayData
     * nodes.
     */
    override val itemViewType: Int
    get() = RecordsAdapter.TYPE_GROUP_CONTENT

    override fun convert(holder: BaseViewHolder, item: BaseNode) {
        // Nodes of any other type are left unbound.
        if (item is DayData){
            ImageLoader.load(holder.itemView.findViewById<ImageView>(R.id.logo_iv),item.deviceLogo,R.drawable.run_boy)
            holder.setText(R.id.tv_sport_time,item.deviceName)
            // A null speed and a speed of 0.0 both take the non-running branch.
            if (item.speed!=null&&item.speed!=0.0) {
                holder.setText(R.id.tv_km,item.run_dis.toString())
                // The unit label is cleared here because the other branch sets it to "kcal".
                holder.setText(R.id.tv_km_init,"")
                // run_times goes through DateFormatUtils.timeConversion here, while the other
                // branch shows it unconverted.
                holder.setText(R.id.tv_time,(DateFormatUtils.timeConversion(item.run_times)).toString())
                holder.setText(R.id.tv_speed,"${item.speed}")
                holder.setGone(R.id.tv_speed,false)
                holder.setText(R.id.tv_kll,"${item.calorie}kcal")
                // The leading icons are replaced in each branch because the same views hold
                // different quantities.
                var drawable1 = ContextCompat.getDrawable(context, R.drawable.left_t)
                holder.itemView.findViewById<TextView>(R.id.tv_time1).setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null)
                var drawable2 = ContextCompat.getDrawable(context, R.drawable.let_time)
                holder.itemView.findViewById<TextView>(R.id.tv_speed1).setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null)
                var drawable3 = ContextCompat.getDrawable(context, R.drawable.left_cll)
                holder.itemView.findViewById<TextView>(R.id.tv_kll).setCompoundDrawablesWithIntrinsicBounds(drawable3, null, null, null)
            }else{
                // Calories take the large value field, with "kcal" as its unit label.
                holder.setText(R.id.tv_km,item.calorie.toString())
                holder.setText(R.id.tv_km_init,"kcal")
                holder.setText(R.id.tv_time,"${item.weight}")
                holder.setText(R.id.tv_speed,"${item.times}")
                // times is written to tv_speed, but the view is hidden in this branch.
                holder.setGone(R.id.tv_speed,true)
                holder.setText(R.id.tv_kll,"${item.run_times}")
                var drawable1 = ContextCompat.getDrawable(context, R.drawable.kg_icon)
                holder.itemView.findViewById<TextView>(R.id.tv_time1).setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null)
                var drawable2 = ContextCompat.getDrawable(context, R.drawable.left_t)
                holder.itemView.findViewById<TextView>(R.id.tv_speed1).setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null)
                var drawable3 = ContextCompat.getDrawable(context, R.drawable.let_time)
                holder.itemView.findViewById<TextView>(R.id.tv_kll).setCompoundDrawablesWithIntrinsicBounds(drawable3, null, null, null)
            }


        }
    }
}
