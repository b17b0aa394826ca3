/*
 * Binds a Talk to a row of the topic picker: the name, a formatted post count with a suffix, the
 * visibility of that count, and a hot marker.
 */
package com.ixnoro.adapter

import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.circle.Talk
import com.ixnoro.utils.CommonUtils

/**
 * 美动圈-选择话题适配器
 *
 */
class TopicAdapter @JvmOverloads constructor(@LayoutRes resId: Int = R.layout.item_foren_select_topic) : BaseQuickAdapter<Talk, BaseViewHolder>(resId) {
    override fun convert(holder: BaseViewHolder, item: Talk) {
        // A null msgNum is shown as 0. A null talkId becomes -1, which is not above 0, so the
        // count is hidden.
        holder.setText(R.id.tv_select_topic_topicName, item.talkName) //话题名
                .setText(R.id.tv_select_topic_momentsNum, CommonUtils.formatNum((item.msgNum ?: 0).toLong()) + "条动态") //动态数
                .setVisible(R.id.tv_select_topic_momentsNum, (item.talkId ?: -1) > 0) //不是添加话题，则显示动态数
                .setVisible(R.id.tv_select_topic_isHot, item.isHot) //是否热点
    }
}
