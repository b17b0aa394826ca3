package com.ixnoro.api.model.home.small

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * Expandable shop header labelled by shopName; expanding it shows the shop's courses.
 */
data class StoreMiniCourse(val shopClass: List<MiniCourse>, val shopName: String) :
    BaseExpandNode() {
    // The course list itself serves as the child node list
    @Suppress("UNCHECKED_CAST")
    override val childNode: MutableList<BaseNode> get() = shopClass as MutableList<BaseNode>

}
