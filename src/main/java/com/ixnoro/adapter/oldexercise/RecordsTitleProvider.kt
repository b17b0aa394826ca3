/*
 * Renders a LastInfo group title in a RecordsAdapter list. It shows the node's data text in
 * righe_title. Tapping the title expands or collapses that group.
 */
package com.ixnoro.adapter.oldexercise

import android.view.View

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.motion.LastInfo

class RecordsTitleProvider: BaseNodeProvider() {

    override fun convert(baseViewHolder: BaseViewHolder, baseNode: BaseNode) {
        if (baseNode is LastInfo){
            baseViewHolder.setText(R.id.righe_title,baseNode.data)
        }
    }

    /**
     * expandOrCollapse runs with animation and notifies with EXPAND_COLLAPSE_PAYLOAD.
     */
    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        getAdapter()?.expandOrCollapse(position,true,true,RecordsAdapter.EXPAND_COLLAPSE_PAYLOAD)
    }

    /**
     * Hard-coded 1 must stay equal to RecordsAdapter.TYPE_GROUP_TITLE, which getItemType returns
     * for LastInfo nodes.
     */
    override val itemViewType: Int
    get() = 1

    override val layoutId: Int
    get() = R.layout.item_motation_records_title
}
