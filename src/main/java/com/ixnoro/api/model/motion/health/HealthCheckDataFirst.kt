/*
 * Top-level expandable row of a health-check tree, holding an image resource, title, result text
 * and replaceable child nodes.
 */
package com.ixnoro.api.model.motion.health

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

class HealthCheckDataFirst(
    title: String,
    val img: Int,
    var checkResult: String?,
    private var children: List<BaseNode>?
) : BaseExpandNode() {
    var title:String = title
        set(title) {
            field = title
        }
 init {
     // Starts collapsed, so children stay hidden until the adapter expands it.
     isExpanded = false
 }
    override val childNode: MutableList<BaseNode>?
        get() = children as MutableList<BaseNode>?
    fun setChildNode(childNode: List<BaseNode>?){
        this.children=childNode
    }

}
