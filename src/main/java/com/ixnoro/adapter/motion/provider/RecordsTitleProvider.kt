/*
 * Binds LastInfo nodes as group titles by writing their data text into title_tv. A click logs the
 * node and asks the owning node adapter to expand or collapse the group at that position.
 */
package com.ixnoro.adapter.motion.provider

import android.view.View

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.adapter.motion.RecordsAdapter
import com.ixnoro.api.model.motion.LastInfo
import com.ixnoro.utils.LogAppUtil

/**
 * <p>描述：时间标题</p>
 */
class RecordsTitleProvider : BaseNodeProvider() {
    private val TAG = RecordsTitleProvider::class.java.simpleName

    override fun convert(baseViewHolder: BaseViewHolder, baseNode: BaseNode) {
        if (baseNode is LastInfo) {
            baseViewHolder.setText(R.id.title_tv, baseNode.data)
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        LogAppUtil.d(TAG, "data=$data, position=$position")
        // getAdapter() may be null, and then the click only logs. Otherwise it toggles the group
        // with both flags true and passes the adapter's EXPAND_COLLAPSE_PAYLOAD constant.
        getAdapter()?.expandOrCollapse(position, true, true, RecordsAdapter.EXPAND_COLLAPSE_PAYLOAD)
    }

    /**
     * This is the literal 1, while the content provider uses a RecordsAdapter constant. The two
     * types must differ so that title and content rows get separate providers.
     */
    override val itemViewType: Int
        get() = 1
    override val layoutId: Int
        get() = R.layout.item_motation_records_title
}
