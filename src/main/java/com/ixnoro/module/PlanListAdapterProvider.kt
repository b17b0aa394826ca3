/*
 * Function object that creates a new NodeTreeAdapter on each invocation.
 */
package com.ixnoro.module

import com.ixnoro.adapter.planlist.NodeTreeAdapter

object PlanListAdapterProvider : () -> NodeTreeAdapter {
    override fun invoke(): NodeTreeAdapter = NodeTreeAdapter()
}
