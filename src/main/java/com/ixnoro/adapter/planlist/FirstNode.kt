/*
 * Groups a plan list's sport-day videos under one part title as an expandable tree node whose
 * children are the given list.
 */
package com.ixnoro.adapter.planlist

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * A part (group) of a course package's plan list: its name and, as children, the videos of its
 * sport days (SecondNode). Collapsed unless isExpanded is set.
 */
class FirstNode(override val childNode: MutableList<BaseNode>?, val title: String?) : BaseExpandNode() {
    init {
        // Every part therefore starts closed, and its children appear only after it is expanded.
        isExpanded = false
    }
}
