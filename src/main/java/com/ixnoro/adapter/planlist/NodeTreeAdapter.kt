/*
 * Shows a course package's plan list as a two-level tree in BaseNodeAdapter. getItemType maps
 * FirstNode rows to FirstProvider and SecondNode rows to SecondProvider through TYPE_FIRST and
 * TYPE_SECOND. A tap on a part row expands or collapses it with an animation and payload 110.
 * FirstProvider draws the part's arrow from isExpanded. A video row shows its day title only when
 * showTitle is set, its name, its length in minutes, and a state label; its tap goes to the block
 * set on secondeProvider.
 */
package com.ixnoro.adapter.planlist

import android.view.View
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.utils.CommonUtils

/**
 * A course package's plan list as a tree: parts (FirstNode) that open and close on a tap, and
 * under them the videos (SecondNode). A tap on a video goes to secondeProvider's item click.
 */
class NodeTreeAdapter : BaseNodeAdapter() {
    companion object {
        /**
         * These must match each provider's itemViewType, since getItemType returns them to choose
         * a provider.
         */
        const val TYPE_FIRST = 1
        const val TYPE_SECOND = 2
        /**
         * Passed with expand or collapse, so a part row can be refreshed without a full rebind.
         */
        const val EXPAND_COLLAPSE_PAYLOAD = 110
    }

    val firstProvider = FirstProvider()
    /**
     * Public so callers can set the video tap through setOnItemClick.
     */
    val secondeProvider = SecondProvider()

    init {
        // Part rows take the full span, so they cover a whole row even in a grid layout.
        addFullSpanNodeProvider(firstProvider)
        addNodeProvider(secondeProvider)
    }

    /**
     * Any node that is neither a FirstNode nor a SecondNode gets -1, which matches no registered
     * provider.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int =
        when (data[position]) {
            is FirstNode -> TYPE_FIRST
            is SecondNode -> TYPE_SECOND
            else -> -1
        }

    class FirstProvider : BaseNodeProvider() {
        override val itemViewType: Int get() = TYPE_FIRST
        override val layoutId: Int get() = R.layout.item_plan_list_first

        override fun convert(helper: BaseViewHolder, item: BaseNode) {
            val node = item as FirstNode
            helper.setText(R.id.tv_plan_list_part_name, node.title)
            // The arrow points right (0°) when the part is closed and is turned 90° when open.
            helper.getView<View>(R.id.iv_plan_list_part_arrow).rotation = if (node.isExpanded) 90f else 0f
        }

        override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
            // getAdapter() may be null before the provider is attached, and then the tap does
            // nothing.
            getAdapter()?.expandOrCollapse(position, true, true, EXPAND_COLLAPSE_PAYLOAD)
        }
    }

    class SecondProvider : BaseNodeProvider() {
        /**
         * Stays null until setOnItemClick is called, and taps are ignored until then.
         */
        private var onItemClick: ((Int, BaseNode) -> Unit)? = null

        override val itemViewType: Int get() = TYPE_SECOND
        override val layoutId: Int get() = R.layout.item_plan_list_second

        fun setOnItemClick(block: (position: Int, data: BaseNode) -> Unit) {
            onItemClick = block
        }

        override fun convert(helper: BaseViewHolder, item: BaseNode) {
            val node = item as SecondNode
            helper.setText(R.id.tv_plan_list_day_title, node.title)
            // Only the first video of a day has showTitle set, so the day title appears once per
            // day.
            helper.setGone(R.id.tv_plan_list_day_title, !node.showTitle)
            helper.setText(R.id.tv_plan_list_video_name, node.videoName)
            // A null videoTime is shown as 0.
            helper.setText(R.id.tv_plan_list_video_time, CommonUtils.formatSecond2Minute(node.videoTime ?: 0))
            // A locked video (isUnlock 0) shows 未解锁 even when it is the current video. An unlocked
            // current video shows 当前, and every other video shows an empty label.
            helper.setText(R.id.tv_plan_list_video_state,
                when {
                    node.isUnlock == 0 -> "未解锁"
                    node.currentPlayVideo -> "当前"
                    else -> ""
                })
        }

        override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
            // Passes the adapter position and the node itself, so the handler can cast it to
            // SecondNode.
            onItemClick?.invoke(position, data)
        }
    }
}
