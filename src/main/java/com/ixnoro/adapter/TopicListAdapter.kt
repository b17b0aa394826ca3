/*
 * Shows each Talk in a paged list as its name prefixed with "#" and the number of users discussing
 * it.
 */
package com.ixnoro.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.circle.Talk

class TopicListAdapter : BaseLoadMoreQuickAdapter<Talk>(R.layout.item_topic) {

    override fun convert(holder: BaseViewHolder, item: Talk) {
        holder.apply {
            setText(R.id.tv_topic_name, "#" + item.talkName)
            setText(R.id.tv_other_people_talk, "${item.talkUsers}人正在讨论")
        }
    }
}
