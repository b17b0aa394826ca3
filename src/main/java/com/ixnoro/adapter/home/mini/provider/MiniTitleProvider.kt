/*
 * Shows a shop's name as a group header in the mini-course node list. Tapping the header expands
 * or collapses the course rows under it.
 */
package com.ixnoro.adapter.home.mini.provider

import android.view.View

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.home.small.StoreMiniCourse
import com.ixnoro.utils.LogAppUtil

class MiniTitleProvider : BaseNodeProvider() {

    private val TAG = MiniTitleProvider::class.java.simpleName

    override val itemViewType: Int get() = 1
    override val layoutId: Int get() = R.layout.item_group_title

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        if (data is StoreMiniCourse) {
            helper.setText(R.id.tv_title, data.shopName)
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        LogAppUtil.d(TAG, "data=$data, position=$position")
        // getAdapter() is force-unwrapped, so a click arriving while the provider is not attached
        // to an adapter throws. The toggle acts on the tapped header's position.
        getAdapter()!!.expandOrCollapse(position, true, true, 110)
    }

}
