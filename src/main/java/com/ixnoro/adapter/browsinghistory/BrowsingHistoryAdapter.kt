/*
 * Shows browsing-history entries as a multi-type list. The init block registers a layout for each
 * BrowsingHistory type code, and convert sends each row, by its view type, to the matching
 * BrowsingHistoryAdapterHelper binder. A second convert overload takes payloads so that praise,
 * follow or share changes refresh only those views instead of rebinding the whole row. With no
 * payloads, that overload falls back to the full bind.
 */
package com.ixnoro.adapter.browsinghistory

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.adapter.BaseMultiItemLoadMoreAdapter
import com.ixnoro.entity.BrowsingHistory
import com.ixnoro.utils.CommonUtils

class BrowsingHistoryAdapter : BaseMultiItemLoadMoreAdapter<BrowsingHistory>() {

    init {
        addItemType(BrowsingHistory.TYPE_ARTICLE, R.layout.item_history_article)
        addItemType(BrowsingHistory.TYPE_OFFLINE_COURSE, R.layout.item_history_offline)
        // Several types share a layout (both course types, and both moments course types), so the
        // view type, not the layout, decides which binder runs.
        addItemType(BrowsingHistory.TYPE_COURSE_PACKAGE, R.layout.item_course_history)
        addItemType(BrowsingHistory.TYPE_SINGLE_COURSE, R.layout.item_course_history)
        addItemType(BrowsingHistory.TYPE_GOODS_COLLECT, R.layout.item_collect_goods_history)
        addItemType(BrowsingHistory.TYPE_MOMENTS_IMAGE_TEXT, R.layout.binder_image_text)//图文贴
        addItemType(BrowsingHistory.TYPE_MOMENTS_VIDEO, R.layout.binder_video)//圈子视频贴
        addItemType(BrowsingHistory.TYPE_MOMENTS_COURSE_PACKAGER, R.layout.binder_online_course)//圈子课程包
        addItemType(BrowsingHistory.TYPE_MOMENTS_SINGLE_COURSE, R.layout.binder_online_course)//圈子单个课程
        addItemType(BrowsingHistory.TYPE_MOMENTS_ARTICLE, R.layout.binder_article)//圈子文章
        // Type -1 gets the article layout and is bound like a moments article in convert.
        addItemType(-1, R.layout.binder_article)
    }

    /**
     * There is no else branch, so a view type not listed here binds nothing and keeps whatever the
     * inflated layout shows.
     */
    override fun convert(holder: BaseViewHolder, item: BrowsingHistory) {
        when (holder.itemViewType) {
            BrowsingHistory.TYPE_ARTICLE -> BrowsingHistoryAdapterHelper.data2ArticleView(holder, item)
            BrowsingHistory.TYPE_OFFLINE_COURSE -> BrowsingHistoryAdapterHelper.data2OfflineCourseView(holder, item)
            BrowsingHistory.TYPE_COURSE_PACKAGE -> BrowsingHistoryAdapterHelper.data2CoursePackageView(holder, item)
            BrowsingHistory.TYPE_SINGLE_COURSE -> BrowsingHistoryAdapterHelper.data2SingleCourseView(holder, item)
            BrowsingHistory.TYPE_GOODS_COLLECT -> BrowsingHistoryAdapterHelper.data2CollectGoodsView(holder, item)
            BrowsingHistory.TYPE_MOMENTS_IMAGE_TEXT -> BrowsingHistoryAdapterHelper.data2MomentsImageTextView(holder, item)
            BrowsingHistory.TYPE_MOMENTS_VIDEO -> BrowsingHistoryAdapterHelper.data2MomentsVideoView(holder, item)//圈子视频贴
            BrowsingHistory.TYPE_MOMENTS_SINGLE_COURSE -> BrowsingHistoryAdapterHelper.data2MomentsSingleCourseView(holder, item)//圈子单个课程
            BrowsingHistory.TYPE_MOMENTS_COURSE_PACKAGER -> BrowsingHistoryAdapterHelper.data2MomentsCoursePackageView(holder, item)//圈子课程包
            BrowsingHistory.TYPE_MOMENTS_ARTICLE, -1 -> BrowsingHistoryAdapterHelper.data2MomentsArticleView(holder, item)//圈子文章贴
        }
    }

    override fun convert(holder: BaseViewHolder, item: BrowsingHistory, payloads: List<Any>) {
        // Super runs before the payload handling. An empty payload list means a full refresh, so
        // the plain convert then does all the binding.
        super.convert(holder, item, payloads)
        if (payloads.isEmpty()) {
            convert(holder, item)
        } else {
            // Each payload is read as an int code naming what changed: 1 is praise, 2 is follow
            // and 3 is share. Other codes are skipped, and several codes in one list are applied
            // in order.
            for (diffValue in (payloads as List<Int>)) {
                when (diffValue) {
                    1 -> {
                        // The praise view is selected only when isFavor is exactly 1, and its text
                        // is favorCount as CommonUtils.formatNum renders it.
                        holder.getViewOrNull<View>(R.id.tv_circle_praiseNum)?.isSelected = item.isFavor == 1
                        holder.setText(R.id.tv_circle_praiseNum, CommonUtils.formatNum(item.favorCount))
                    }
                    2 -> {
                        holder.getViewOrNull<View>(R.id.tv_circle_focus)?.isSelected = item.isFocus == 1
                        // Only isFocus == 0 gives the "关注" label, while selection needs exactly 1.
                        // So an isFocus of 2 shows "已关注" with the view unselected.
                        holder.setText(R.id.tv_circle_focus, if (item.isFocus == 0) "关注" else "已关注")
                    }
                    3 -> holder.setText(R.id.tv_circle_shareNum, CommonUtils.formatNum(item.forwardCount).toString())

                }
            }
        }
    }


}
