/*
 * Binds the moments feed, choosing image-text, video, course or article layouts from the item
 * type. Every row first gets the shared header and footer from MomentsAdapterHelper, then its
 * type-specific body. When isExposure is set, each data row that attaches to the window is
 * registered with the MomentsExposureHelper singleton. Partial rebinds take Int payloads: 1
 * refreshes likes, 2 follow state, 3 the share count, and 4 or 5 the top or private state.
 */
package com.ixnoro.adapter

import android.graphics.Rect
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.adapter.browsinghistory.MomentsAdapterHelper
import com.ixnoro.entity.MemberPost
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.helper.ExpItem
import com.ixnoro.utils.helper.MomentsExposureHelper
import com.umeng.analytics.MobclickAgent

class MomentsAdapter(
    private val isExposure: Boolean = false,
    private val fromUserCenter: Boolean = false,
    private val whereFrom: String = "0"
) : BaseMultiItemLoadMoreAdapter<MemberPost>() {

    /**
     * Types 5 and 6 share one layout but convert binds them differently; -1 falls back to the
     * image-text layout.
     */
    init {
        addItemType(9, R.layout.binder_image_text)
        addItemType(3, R.layout.binder_video)
        addItemType(5, R.layout.binder_online_course)
        addItemType(6, R.layout.binder_online_course)
        addItemType(4, R.layout.binder_article)
        addItemType(-1, R.layout.binder_image_text)
    }

    /**
     * Delegates to the base adapter's isFixedViewType so outside code can test a view type.
     */
    fun isHolderView(type: Int): Boolean {
        return isFixedViewType(type)
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (isExposure) {
            // 头部、尾部、加载更多和空布局不参与曝光
            val isVisible = holder.itemViewType !in arrayOf(BaseQuickAdapter.HEADER_VIEW,
                BaseQuickAdapter.FOOTER_VIEW, BaseQuickAdapter.LOAD_MORE_VIEW, BaseQuickAdapter.EMPTY_VIEW)
            if (isVisible) {
                val expItem = ExpItem()
                expItem.itemView = holder.itemView
                // Adapter positions include headers, so they are shifted to data indices: with one
                // header, adapter position 3 reads data[2].
                expItem.position = holder.adapterPosition - headerLayoutCount
                expItem.data = data[expItem.position]
                MomentsExposureHelper.getInstance().addExpData(expItem)
            }
        }
    }

    private fun innerCheckExposureData(itemView: View): Boolean {
        val rect = Rect()
        return if (itemView.getGlobalVisibleRect(rect)) {
            rect.height() >= itemView.measuredHeight * 1.0
        } else {
            false
        }
    }

    override fun convert(holder: BaseViewHolder, item: MemberPost) {
        // The top flag is read from a different field for each source: "2" uses istop, "3" uses
        // talkTop, and "4" or any other source counts as not on top.
        val topFlag = when (whereFrom) {
            "2" ->  {
                item.istop
            }
            "3" -> {
                item.talkTop
            }
            "4" -> {
                0
            }
            else->0
        }
        // The show_top event is sent on every bind of a top row, so scrolling the row back into
        // view sends it again.
        if (topFlag == 1){
            val map = SPUtils.getUMClickMap()
            MobclickAgent.onEventObject(context, "show_top", map)
        }
        MomentsAdapterHelper.data2HeaderView(holder, item, fromUserCenter,whereFrom)
        MomentsAdapterHelper.data2FooterView(holder, item)
        // The body is chosen by holder.itemViewType; type -1 has no branch and gets only the
        // header and footer.
        when (holder.itemViewType) {
            9 -> MomentsAdapterHelper.data2MomentsImageTextView(holder, item)
            3 -> MomentsAdapterHelper.data2MomentsVideoView(holder, item)
            5 -> MomentsAdapterHelper.data2MomentsCoursePackageView(holder, item)
            6 -> MomentsAdapterHelper.data2MomentsSingleCourseView(holder, item)
            4 -> MomentsAdapterHelper.data2MomentsArticleView(holder, item)
        }
    }

    override fun convert(holder: BaseViewHolder, item: MemberPost, payloads: List<Any>) {
        super.convert(holder, item, payloads)
        if (payloads.isEmpty()) {
            convert(holder, item)
        } else {
            // Every payload must be an Int; another type makes this cast throw while iterating.
            for (i in payloads as List<Int>) {
                when (i) {
                    1 -> {
                        holder.getViewOrNull<View>(R.id.tv_circle_praiseNum)?.run {
                            isSelected = item.isFavor == 1
                        }
                        holder.setText(R.id.tv_circle_praiseNum, CommonUtils.formatNum(item.favorCount))
                    }
                    4, 5 -> {
                        MomentsAdapterHelper.data2TopedPrivateView(holder, item, fromUserCenter)
                    }
                    3 -> {
                        // The formatted share count is passed through toString before it is set.
                        holder.setText(R.id.tv_circle_shareNum, CommonUtils.formatNum(item.forwardCount).toString())
                    }
                    2 -> {
                        holder.getViewOrNull<View>(R.id.tv_circle_focus)?.run {
                            isSelected = item.isFocus == 1
                        }
                        holder.setText(R.id.tv_circle_focus, if (item.isFocus == 0) "关注" else "已关注")
                    }
                }
            }
        }
    }

}
