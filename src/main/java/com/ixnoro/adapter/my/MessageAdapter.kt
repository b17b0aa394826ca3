/*
 * Binds system messages in a load-more list: a title with an unread dot, the body text, the time,
 * and a selected state used in delete mode.
 */
package com.ixnoro.adapter.my

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.adapter.BaseLoadMoreQuickAdapter
import com.ixnoro.api.model.my.UserMsgDataItem
import com.ixnoro.widget.DotView

class MessageAdapter :
    BaseLoadMoreQuickAdapter<UserMsgDataItem>(R.layout.item_system_message) {
    /**
     * Delete mode of the message center: each row then shows whether it is picked for deletion.
     */
    var isShow = false

    override fun convert(holder: BaseViewHolder, item: UserMsgDataItem) {
        // The title and dot are set only when a DotView is found. A read_status of 0 shows the
        // dot.
        val titleTv = holder.getViewOrNull(R.id.message_title_tv) as DotView?
        if (titleTv != null) {
            titleTv.setText(item.notice_title)
            if (item.read_status == 0) {
                titleTv.showDot()
            } else {
                titleTv.hideDot()
            }
        }
        // Outside delete mode every row is unselected, even if item.isSelected is still true.
        holder.itemView.isSelected = isShow && item.isSelected
        holder.setText(R.id.tv_desc_msg, item.notice_context)
            .setText(R.id.msg_time, item.create_time)
    }
}
