/*
 * Binds a DayData node into the record row layout for the TYPE_GROUP_CONTENT view type, and
 * ignores any other node type. It loads the device logo, with run_boy as the fallback image, and
 * writes the device name. It then fills the same four text views in one of two ways, chosen by
 * speed. Each branch re-sets the visibility of tv_per_minute and the left drawables of the three
 * icon views, because recycled holders keep whatever the previous bind left. Clicks are only
 * logged.
 */
package com.ixnoro.adapter.motion.provider

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.framwork.utils.DateUtil
import com.framwork.utils.ImageLoader
import com.ixnoro.R
import com.ixnoro.adapter.motion.RecordsAdapter
import com.ixnoro.api.model.motion.DayData
import com.ixnoro.utils.LogAppUtil

/**
 * <p>描述：数据</p>
 */
class RecordsCotentProvider : BaseNodeProvider() {
    /**
     * Log tag used by onClick.
     */
    private val TAG = RecordsCotentProvider::class.java.simpleName

    /**
     * Must equal the type the node adapter gives DayData rows, or this provider is never picked
     * for them.
     */
    override val itemViewType: Int
        get() = RecordsAdapter.TYPE_GROUP_CONTENT
    override val layoutId: Int
        get() = R.layout.item_moation_records

    override fun convert(holder: BaseViewHolder, item: BaseNode) {
        if (item is DayData) {
            val context = context
            val data = item
            ImageLoader.load(context, data.deviceLogo, holder.itemView.findViewById<ImageView>(R.id.logo_iv), R.mipmap.run_boy)
            holder.setText(R.id.tv_sport_time, data.deviceName)

            // A speed that is null or exactly 0.0 takes this branch. For example, speed 0.0 with
            // calorie 120 shows "120" in tv_km and "kcal" as its unit, so tv_km carries calories
            // here and distance in the other branch.
            if (data.speed == null || data.speed == 0.0) { // 力量
                holder.setText(R.id.tv_km, "${data.calorie}")
                holder.setText(R.id.tv_km_init, "kcal")
                holder.setText(R.id.tv_min, "${data.weight}kg")
                // The text is still written, but the view is hidden on the next line. The running
                // branch makes it visible again.
                holder.setText(R.id.tv_per_minute, "${data.times}组")
                holder.setGone(R.id.tv_per_minute, true)
                holder.setText(R.id.tv_kcal, "${data.run_times}次")
                // The icon order differs from the other branch. Here tv_time1 gets kg_icon, and
                // left_t and let_time move down one view each.
                val kgDrawable = ContextCompat.getDrawable(context, R.mipmap.kg_icon)
                holder.itemView.findViewById<TextView>(R.id.tv_time1).setCompoundDrawablesWithIntrinsicBounds(kgDrawable, null, null, null)
                val onDrawable = ContextCompat.getDrawable(context, R.mipmap.left_t)
                holder.itemView.findViewById<TextView>(R.id.tv_speed1).setCompoundDrawablesWithIntrinsicBounds(onDrawable, null, null, null)
                val ftDrawable = ContextCompat.getDrawable(context, R.mipmap.let_time)
                holder.itemView.findViewById<TextView>(R.id.tv_kll).setCompoundDrawablesWithIntrinsicBounds(ftDrawable, null, null, null)
            } else { // 跑步
                holder.setText(R.id.tv_km, "${data.run_dis}")
                holder.setText(R.id.tv_km_init, "km")
                holder.setText(R.id.tv_min, DateUtil.timeConversion(data.run_times).toString())
                // Speed is non-null here, so the fallback does not apply. For example, 8.5 shows
                // "8.5km/h".
                holder.setText(R.id.tv_per_minute, "${data.speed ?: 0}km/h")
                holder.setGone(R.id.tv_per_minute, false)
                holder.setText(R.id.tv_kcal, "${data.calorie}kcal")
                val onDrawable = ContextCompat.getDrawable(context, R.mipmap.left_t)
                holder.itemView.findViewById<TextView>(R.id.tv_time1).setCompoundDrawablesWithIntrinsicBounds(onDrawable, null, null, null)
                val ftDrawable = ContextCompat.getDrawable(context, R.mipmap.let_time)
                holder.itemView.findViewById<TextView>(R.id.tv_speed1).setCompoundDrawablesWithIntrinsicBounds(ftDrawable, null, null, null)
                val kcDrawable = ContextCompat.getDrawable(context, R.mipmap.left_cll)
                holder.itemView.findViewById<TextView>(R.id.tv_kll).setCompoundDrawablesWithIntrinsicBounds(kcDrawable, null, null, null)
            }
        }
    }

    /**
     * Only logs the clicked node and position. Unlike the title provider, it does not expand or
     * collapse anything.
     */
    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        LogAppUtil.d(TAG, "data=$data, position=$position")
    }
}
