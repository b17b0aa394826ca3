/*
 * Child row of the health-check tree, holding two number strings, a description and a current
 * point.
 */
package com.ixnoro.api.model.motion.health

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

class HealthCheckDataSecond(
    val leftNum: String,
    val rightNum: String,
    val desc: String,
    val currentPoint: String,
private val children: List<BaseNode>? =null) :
    BaseExpandNode() {

    /**
     * Each read returns a fresh mutable copy, so edits don't reach the stored list; null stays
     * null.
     */
    override val childNode: MutableList<BaseNode>?
        get() = children?.toMutableList()

}
