/*
 * Lists praise-history entries of several kinds, mapping each numeric item type to a layout and
 * binding it through PraiseHistoryAdapterHelper by view type. Full binds go through
 * convert(holder, item), while the payload overload updates only the praise, follow or share views
 * of a row already shown. Payloads must be Ints.
 */
package com.ixnoro.adapter.browsinghistory

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.adapter.BaseMultiItemLoadMoreAdapter
import com.ixnoro.entity.PraiseHistory
import com.ixnoro.utils.CommonUtils

class PraiseHistoryAdapter : BaseMultiItemLoadMoreAdapter<PraiseHistory>() {


    /**
     * Several types reuse a layout: 2, 4 and 5 share one, 10 and 11 share another, and 9 and -1
     * share the article layout, so the binding branch alone tells them apart.
     */
    init {
        addItemType(1, R.layout.item_history_praise_article)
        addItemType(
            3,
            R.layout.item_history_praise_commentreply
        )
        addItemType(2, R.layout.item_history_praise_articlecomment)
        addItemType(4, R.layout.item_history_praise_articlecomment)
        addItemType(5, R.layout.item_history_praise_articlecomment)

        addItemType(6, R.layout.binder_image_text)
        addItemType(7, R.layout.binder_video)
        addItemType(10, R.layout.binder_online_course)
        addItemType(11, R.layout.binder_online_course)
        addItemType(9, R.layout.binder_article)
        addItemType(-1, R.layout.binder_article)
    }

    /**
     * Type -1 is bound like type 9, whose article layout it shares. Type 3's layout is an empty
     * container, so its rows are inflated with nothing to bind.
     */
    override fun convert(holder: BaseViewHolder, item: PraiseHistory) {
        // A type with no branch here, such as 3, binds nothing.
        when (holder.itemViewType) {
            1 -> {
                PraiseHistoryAdapterHelper.data2ArticleView(holder, item)
            }
            2 -> {
                PraiseHistoryAdapterHelper.data2ArticleCommentView(holder, item)
            }
            4 -> {
                PraiseHistoryAdapterHelper.data2CoursePackageCommentView(holder, item)
            }
            5 -> {
                PraiseHistoryAdapterHelper.data2SingleCourseCommentView(holder, item)
            }
            6 -> {
                PraiseHistoryAdapterHelper.data2MomentsImageTextView(holder, item)
            }
            7 -> {
                PraiseHistoryAdapterHelper.data2MomentsVideoView(holder, item)
            }
            9, -1 -> {
                PraiseHistoryAdapterHelper.data2MomentsArticleView(holder, item)
            }
            10 -> {
                PraiseHistoryAdapterHelper.data2MomentsCoursePackageView(holder, item)
            }
            11 -> {
                PraiseHistoryAdapterHelper.data2MomentsSingleCourseView(holder, item)
            }
        }
    }

    override fun convert(
        holder: BaseViewHolder,
        item: PraiseHistory,
        payloads: List<Any>
    ) {
        // The base handling runs first, whatever the payloads are.
        super.convert(holder, item, payloads)
        // An empty payload list means a full rebind through the single-item convert.
        if (payloads.isEmpty()) {
            convert(holder, item)
        } else {
            payloads.forEach {
                // Each payload is cast to Int, so any other payload type throws here; 1 refreshes
                // praise, 2 follow and 3 share count, and other numbers change nothing.
                when (it as Int) {
                    1 -> {
                        //赞
                        holder.getViewOrNull<View>(R.id.tv_circle_praiseNum)?.isSelected =
                            item.isFavor == 1
                        holder.setText(
                            R.id.tv_circle_praiseNum,
                            CommonUtils.formatNum(item.favorCount)
                        )
                    }
                    2 -> {
                        //关注
                        holder.getViewOrNull<View>(R.id.tv_circle_focus)?.isSelected =
                            item.isFocus == 1
                        holder.setText(
                            R.id.tv_circle_focus,
                            if (item.isFocus == 0) "关注" else "已关注"
                        )
                    }
                    3->{
                        //分享
                        holder.setText(R.id.tv_circle_shareNum,CommonUtils.formatNum(item.forwardCount))
                    }
                }
            }
        }
    }

}
