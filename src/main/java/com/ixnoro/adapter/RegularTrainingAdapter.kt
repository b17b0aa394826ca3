/*
 * Renders each WeekBean as a TextView showing its week text, with the view's selected state set
 * from isSelected on every bind, so recycled rows never keep an old selection.
 */
package com.ixnoro.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.WeekBean

class RegularTrainingAdapter(resId: Int = R.layout.item_regular_training) : BaseQuickAdapter<WeekBean, BaseViewHolder>(resId) {
    override fun convert(holder: BaseViewHolder, item: WeekBean) {
        holder.getViewOrNull<TextView>(R.id.tv_item_week_regular_training)?.let { textView ->
            textView.text = item.week
            textView.isSelected = item.isSelected
        }
    }

}
