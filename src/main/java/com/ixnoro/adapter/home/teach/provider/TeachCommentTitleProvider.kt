/*
 * Shows the comment filter tags above the comment list and turns a tag tap into a CommentTypeEvent
 * posted on RxBus, so any subscriber can reload comments of that type. Each bind installs a new
 * CommentTagAdapter over the item's titleIdList. It also sets a click listener that reads from
 * that same list.
 */
package com.ixnoro.adapter.home.teach.provider

import android.view.View

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.framwork.rxbus.RxBus
import com.ixnoro.R
import com.ixnoro.adapter.home.teach.CommentTagAdapter
import com.ixnoro.adapter.home.teach.PrivateTeachDetailAdapter
import com.ixnoro.api.model.home.teach.CommentTitleItem
import com.ixnoro.rxbus.event.CommentTypeEvent
import com.ixnoro.utils.LogAppUtil
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagFlowLayout

/**
 * 评论标题
 */
class TeachCommentTitleProvider : BaseItemProvider<CommentTitleItem>() {
    val TAG = TeachCommentTitleProvider::class.java.simpleName

    override val itemViewType: Int
        get() = PrivateTeachDetailAdapter.TEACH_COMMENT_TITLE

    override val layoutId: Int
        get() = R.layout.header_evaluate

    override fun convert(helper: BaseViewHolder, item: CommentTitleItem) {
        val groupEvaluateTagFl = helper.getView<TagFlowLayout>(R.id.group_evaluate_tag_fl)
        var tagList = item.titleIdList
        groupEvaluateTagFl.adapter = CommentTagAdapter(tagList, context)
        // At most one tag can be selected at a time.
        groupEvaluateTagFl.setMaxSelectCount(1)
        groupEvaluateTagFl.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                // The tapped position indexes titleIdList, and that entry is parsed as an Int. An
                // entry that is not a number throws NumberFormatException here, before any event
                // is posted.
                var typeid = tagList.get(position).toInt()
                LogAppUtil.d(TAG, "typeId=" + typeid)
                var event = CommentTypeEvent(typeid)
                // The event carries only the parsed type id.
                RxBus.getDefault().post(event)
                return true
            }
        })
    }
}
