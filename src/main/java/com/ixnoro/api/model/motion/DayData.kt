/*
 * Describes one day's figures and device as a leaf node in the adapter library's tree.
 */
package com.ixnoro.api.model.motion

import com.chad.library.adapter.base.entity.node.BaseNode

data class DayData(
    val calorie: Int,
    val run_dis: Double,
    val run_times: Int,
    val speed: Double?,
    val week_day: String,
    val deviceName : String,
    val deviceLogo : String,
    val weight : Int,
    val times : Int
) : BaseNode() {
    /**
     * Returning null marks this node as having no children.
     */
    override val childNode: MutableList<BaseNode>?
    get() = null
}
