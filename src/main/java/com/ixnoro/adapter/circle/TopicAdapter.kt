/*
 * Displays a load-more topic list that mixes Talk items with other objects. The delegate installed
 * in init maps each element to a view type by its class, and the layouts are registered under the
 * same two constants, so both steps must agree. convert fills only Talk rows; rows of type NO show
 * their layout as inflated.
 */
package com.ixnoro.adapter.circle

import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.circle.Talk

/**
 * 话题列表
 */
class TopicAdapter : BaseDelegateMultiAdapter<Any, BaseViewHolder>(), LoadMoreModule {
    companion object {
        //列表模式
        const val DEF = 1

        //无数据
        const val NO = 2
    }

    init {
        setMultiTypeDelegate(object : BaseMultiTypeDelegate<Any>() {
            // Any element that is not a Talk is typed 2; the literals 1 and 2 must stay equal to
            // DEF and NO, or getItemType would return a type with no registered layout.
            override fun getItemType(data: List<Any>, position: Int): Int {
                return if (data[position] is Talk) {
                    1
                } else {
                    2
                }
            }
        })
        // getMultiTypeDelegate is read after setMultiTypeDelegate, so the apply block runs on the
        // delegate just installed.
        getMultiTypeDelegate()?.apply {
            addItemType(DEF, R.layout.item_topic)
            addItemType(NO, R.layout.item_topic_no)
        }
    }


    override fun convert(holder: BaseViewHolder, item: Any) {
        when (holder.itemViewType) {
            DEF -> {
                if (item is Talk) {
                    // The section label depends only on the adapter position, not on the Talk
                    // itself: position 0 and position 1 get different titles and backgrounds, and
                    // every later row hides the label.
                    when (holder.adapterPosition) {
                        0 -> {
                            holder.setGone(R.id.plan_tag_title_tv, false)
                            holder.setText(R.id.plan_tag_title_tv, "最新话题")
                            holder.setBackgroundResource(
                                R.id.plan_tag_title_tv,
                                R.drawable.target_tag_title_rd_bg
                            )
                        }
                        1 -> {
                            holder.setText(R.id.plan_tag_title_tv, "最热话题")
                            holder.setGone(R.id.plan_tag_title_tv, false)
                            holder.setBackgroundResource(
                                R.id.plan_tag_title_tv,
                                R.drawable.target_tag_solid_rd_bg
                            )
                        }
                        else -> {
                            holder.setGone(R.id.plan_tag_title_tv, true)
                        }
                    }

                    holder.setText(R.id.topic_name_tv, item.talkName)
                    // talkUsers is appended after toString, so 8 gives "8人正在讨论".
                    holder.setText(R.id.group_info_tv, item.talkUsers.toString() + "人正在讨论")
                }
            }
        }
    }


}
