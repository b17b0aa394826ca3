/*
 * Groups a data string with its DayData list as an expandable parent node.
 */
package com.ixnoro.api.model.motion

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

data class LastInfo(
    val data: String,
    val dayData: List<DayData>
) : BaseExpandNode() {
    /**
     * DayData extends BaseNode, so dayData itself serves as the children list.
     */
    @Suppress("UNCHECKED_CAST")
    override val childNode: MutableList<BaseNode>
        get() = dayData as MutableList<BaseNode>
}
