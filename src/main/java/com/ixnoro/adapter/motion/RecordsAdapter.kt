/*
 * Builds a two-level list of records. LastInfo nodes are group titles drawn by
 * RecordsTitleProvider, and DayData nodes are the content rows drawn by RecordsCotentProvider.
 */
package com.ixnoro.adapter.motion

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.ixnoro.adapter.motion.provider.RecordsCotentProvider
import com.ixnoro.adapter.motion.provider.RecordsTitleProvider
import com.ixnoro.api.model.motion.DayData
import com.ixnoro.api.model.motion.LastInfo

class RecordsAdapter : BaseNodeAdapter() {


    init {
        addNodeProvider(RecordsTitleProvider())
        addNodeProvider(RecordsCotentProvider())
    }

    /**
     * Chooses the view type from the node's class. A node that is neither LastInfo nor DayData
     * gets -1.
     */
    override fun getItemType(data: List<BaseNode>,
                             position: Int): Int {
        val node = data[position]
        if (node is LastInfo) {
            return TYPE_GROUP_TITLE
        } else if (node is DayData) {
            return TYPE_GROUP_CONTENT
        }
        return -1
    }

    companion object {
        val EXPAND_COLLAPSE_PAYLOAD = 110
        val TYPE_GROUP_TITLE = 1
        val TYPE_GROUP_CONTENT = 2
    }

}
