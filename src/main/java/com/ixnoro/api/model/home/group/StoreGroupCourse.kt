/*
 * Wraps one shop's GroupCourse list in an expandable tree node whose children are those courses.
 */
package com.ixnoro.api.model.home.group

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

data class StoreGroupCourse(val shopClass: List<GroupCourse>, val shopName: String) :
    BaseExpandNode() {

    /**
     * Courses are exposed directly as children by casting the list, since GroupCourse is a
     * BaseNode.
     */
    override val childNode: MutableList<BaseNode>?
        get() = shopClass as MutableList<BaseNode>
}
