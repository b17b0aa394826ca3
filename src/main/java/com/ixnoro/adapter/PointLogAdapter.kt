/*
 * Binds one row of the points history in a load-more list, showing the record type, the score with
 * a sign, and the creation time.
 */
package com.ixnoro.adapter

import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.act.PointsRecord

class PointLogAdapter : BaseLoadMoreQuickAdapter<PointsRecord>(R.layout.item_point_log) {

    override fun convert(holder: BaseViewHolder, item: PointsRecord) {
        holder.itemView.findViewById<TextView>(R.id.tv_get_type).setText("${item.type}")
        // An inOut of 1 is a gain and shows "+20" for a score of 20. Any other value shows "-20".
        if (item.inOut == 1) {
            holder.itemView.findViewById<TextView>(R.id.tv_get_num).setText("+${item.score}")
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_get_num).setText("-${item.score}")
        }
        // Keeps characters 0 to 10 of the time text. A null createTime gives an empty label.
        holder.itemView.findViewById<TextView>(R.id.tv_get_time).setText(item.createTime?.substring(0, 11) ?: "")
    }
}
