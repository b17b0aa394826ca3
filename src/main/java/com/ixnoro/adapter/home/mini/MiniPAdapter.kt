/*
 * Shows a two-level list of StoreMiniCourse title rows and MiniCourse content rows, each drawn by
 * one of the providers registered in init.
 */
package com.ixnoro.adapter.home.mini

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.ixnoro.adapter.home.mini.provider.MiniContentProvider
import com.ixnoro.adapter.home.mini.provider.MiniTitleProvider
import com.ixnoro.api.model.home.small.MiniCourse
import com.ixnoro.api.model.home.small.StoreMiniCourse

class MiniPAdapter : BaseNodeAdapter() {
    companion object {
        const val EXPAND_COLLAPSE_PAYLOAD = 110
        const val TYPE_GROUP_TITLE = 1
        const val TYPE_GROUP_CONTENT = 2
    }

    private val TAG = MiniPAdapter::class.java.simpleName

    init {
        addNodeProvider(MiniTitleProvider())
        addNodeProvider(MiniContentProvider())
    }

    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        // The library picks the provider whose item type equals this value, so 1 and 2 must match
        // what the two providers declare; any other node gets -1, which no provider registered
        // here handles.
        return when (data[position]) {
            is StoreMiniCourse -> {
                TYPE_GROUP_TITLE
            }
            is MiniCourse -> {
                TYPE_GROUP_CONTENT
            }
            else -> -1
        }
    }

}
