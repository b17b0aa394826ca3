/*
 * Shows a two-level record list. LastInfo nodes are group titles and DayData nodes are their
 * entries. The constructor registers one provider for each kind. getItemType maps each node's
 * class to the view type constant that the matching provider returns.
 */
package com.ixnoro.adapter.oldexercise

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.ixnoro.api.model.motion.DayData
import com.ixnoro.api.model.motion.LastInfo

class RecordsAdapter: BaseNodeAdapter {
    companion object {
        /**
         * Payload that RecordsTitleProvider passes when a title click expands or collapses its
         * group.
         */
        val EXPAND_COLLAPSE_PAYLOAD = 110
        val TYPE_GROUP_TITLE = 1
        val TYPE_GROUP_CONTENT = 2
    }

    constructor() : super(null){
        addNodeProvider(RecordsTitleProvider());
        addNodeProvider(RecordsCotentProvider())
    }

    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        val baseNode = data[position]
        if (baseNode is LastInfo) {
            return TYPE_GROUP_TITLE
        } else if (baseNode is DayData) {
            return TYPE_GROUP_CONTENT
        }
        // Any other node class gets -1, which matches no registered provider.
        return -1
    }

}
