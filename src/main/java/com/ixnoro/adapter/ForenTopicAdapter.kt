/*
 * Binds each chosen or earlier topic of the post screen as its name with a leading "#"; nothing
 * here wires the delete button.
 */
package com.ixnoro.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.circle.Talk

/**
 * 发布动态-已选/历史话题标签：#话题名 + 删除按钮
 */
class ForenTopicAdapter : BaseQuickAdapter<Talk, BaseViewHolder>(R.layout.item_foren_topic) {
    override fun convert(holder: BaseViewHolder, item: Talk) {
        holder.setText(R.id.tv_foren_topicName, "#${item.talkName}")
    }
}
