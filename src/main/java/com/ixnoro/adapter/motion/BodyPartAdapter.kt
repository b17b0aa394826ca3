/*
 * Shows a body test report's parts as a two-level node list. A BodyPartFirstProvider row stands
 * for a part, and a BodyPartSecondProvider row for one of that part's measures.
 */
package com.ixnoro.adapter.motion

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.ixnoro.adapter.motion.provider.BodyPartFirstProvider
import com.ixnoro.adapter.motion.provider.BodyPartSecondProvider
import com.ixnoro.api.model.motion.health.HealthCheckDataFirst
import com.ixnoro.api.model.motion.health.HealthCheckDataSecond

/**
 * 体测报告的部位列表：部位一行（可展开），展开后是该部位的各项指标
 */
class BodyPartAdapter : BaseNodeAdapter() {

    init {
        // Both providers must be registered before data is set, since every row is drawn by the
        // provider whose type getItemType returns.
        addNodeProvider(BodyPartFirstProvider())
        addNodeProvider(BodyPartSecondProvider())
    }

    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        // For a row to find its provider, 1 and 2 must equal the itemViewType of the two
        // providers. Any other node type gets -1, which no provider here handles.
        return when (data[position]) {
            is HealthCheckDataFirst -> 1
            is HealthCheckDataSecond -> 2
            else -> -1
        }
    }
}
