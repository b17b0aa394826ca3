/*
 * Lists comment history. Each numeric type code chooses between the comment layout and the reply
 * layout, and the row is then handed to the CommentHistoryAdapterHelper binder for that code.
 */
package com.ixnoro.adapter.browsinghistory

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.adapter.BaseMultiItemLoadMoreAdapter
import com.ixnoro.entity.CommentHistory

class CommentHistoryAdapter : BaseMultiItemLoadMoreAdapter<CommentHistory>() {

    /**
     * Codes 1, 2 and 7 use the plain comment layout. Codes 3, 4, 5, 6, 8 and -1 use the reply
     * layout, so post comments (3) share the reply layout with the reply types.
     */
    init {
        addItemType(2, R.layout.item_history_comment)//文章评论
        addItemType(1, R.layout.item_history_comment)//单个课程评论
        addItemType(5, R.layout.item_history_comment_reply) //单个课程回复

        addItemType(7, R.layout.item_history_comment) //课程包评论
        addItemType(8, R.layout.item_history_comment_reply)//课程包回复

        addItemType(3, R.layout.item_history_comment_reply)//贴子评论
        addItemType(4, R.layout.item_history_comment_reply) //贴子评论回复

        addItemType(6, R.layout.item_history_comment_reply)//文章评论回复

        addItemType(-1, R.layout.item_history_comment_reply)

    }

    /**
     * Dispatch goes by view type, with one binder for each code from 1 to 8. Any other code, -1
     * included, matches no branch and is left unbound.
     */
    override fun convert(holder: BaseViewHolder, item: CommentHistory) {
        when (holder.itemViewType) {
            //单个课程评论
            1 -> CommentHistoryAdapterHelper.data2SingleCourseView(holder, item)
            //文章评论
            2 -> CommentHistoryAdapterHelper.data2ArticleView(holder, item)
            //贴子评论
            3 -> CommentHistoryAdapterHelper.data2MomentsView(holder, item)
            //贴子评论回复
            4 -> CommentHistoryAdapterHelper.data2MomentsReplyView(holder, item)
            //单个课程评论回复
            5 -> CommentHistoryAdapterHelper.data2SingleCourseReplyView(holder, item)
            //文章评论回复
            6 -> CommentHistoryAdapterHelper.data2ArticleReplyView(holder, item)
            //课程包评论
            7 -> CommentHistoryAdapterHelper.data2CoursePackageView(holder, item)
            //课程包评论回复
            8 -> CommentHistoryAdapterHelper.data2CoursePackageReplyView(holder, item)
        }
    }


}
