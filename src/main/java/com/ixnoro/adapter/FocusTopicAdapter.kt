/*
 * Binds Talk topics into a paged list row showing "#name", a formatted moment count and a follow
 * button. A full bind sets every view. The payload overload lets a partial refresh touch only the
 * follow button. Both paths derive the button from isFocus: 1 means followed, any other value
 * means not followed.
 */
package com.ixnoro.adapter

import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.circle.Talk
import com.ixnoro.utils.CommonUtils

class FocusTopicAdapter : BaseLoadMoreQuickAdapter<Talk>(R.layout.item_focus_topic) {

    override fun convert(holder: BaseViewHolder, item: Talk) {
        holder.setText(R.id.tv_focus_topic_name, "#${item.talkName}")
            .setText(
                R.id.tv_focus_topic_momentsNum,
                "${CommonUtils.formatNum(item.msgNum)}条动态"
            )
        holder.getViewOrNull<TextView>(R.id.tv_focus_topic_Addfocus)?.let {
            it.isSelected = item.isFocus == 1
            it.text = if (item.isFocus == 1) "已关注" else "关注"
        }

    }

    /**
     * With no payloads this falls back to the full convert. Otherwise each payload value is
     * treated as a change code, and only code 2 (follow state) has an effect.
     */
    override fun convert(holder: BaseViewHolder, item: Talk, payloads: List<Any>) {
        super.convert(holder, item, payloads)
        if (payloads.isEmpty()) {
            convert(holder, item)
        } else {
            // Payloads are assumed to be Ints. A payload of another type falls through the when
            // without matching.
            payloads as List<Int>
            payloads.forEach {
                when (it) {
                    // payload 2: only the focus state changed
                    2 -> {
                        holder.getViewOrNull<TextView>(R.id.tv_focus_topic_Addfocus)?.let {
                            it.isSelected = item.isFocus == 1
                            // The text test here is isFocus == 0 rather than == 1, so a value
                            // other than 0 or 1 gives "已关注" text while the button is unselected.
                            it.text = if (item.isFocus == 0) "关注" else "已关注"
                        }
                    }
                }
            }
        }

    }

}
