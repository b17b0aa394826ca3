/*
 * Binds interaction notifications (comments, likes and follows) into a multi-type list, choosing
 * one of three layouts from the item type. A full bind goes through convert, which sends each row
 * to its own binder. The comment and like binders share one pattern: name, date, unread dot, a tip
 * picked from item.type, avatar, an optional picture and a content line whose text and color
 * follow status. Partial rebinds carry Int payloads: 2 refreshes only the follow button and
 * CLICK_DATA only the unread dot, so callers pass those after changing isFocus or readFlag.
 */
package com.ixnoro.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.InteractionMessage
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.ImageLoader

/**
 *
 *  description：互动消息Adapter
 */
class InteractionMessageAdapter : BaseMultiItemLoadMoreAdapter<InteractionMessage>() {

    /**
     * Types 1, 2 and 3 map to the comment, like and follow layouts; -1 reuses the like layout.
     */
    init {
        addItemType(1, R.layout.item_circlecomment)
        addItemType(2, R.layout.item_circlepraise)
        addItemType(3, R.layout.item_circlefocus)
        addItemType(-1, R.layout.item_circlepraise)
    }

    override fun convert(holder: BaseViewHolder, item: InteractionMessage) {
        when (item.itemType) {
            1 -> data2CommentView(holder, item)
            2 -> data2PraiseView(holder, item)
            3 -> data2FocusView(holder, item)
        }
    }

    /**
     * Follow rows have no unread dot, tip or content line, only name, date, avatar and the follow
     * button.
     */
    private fun data2FocusView(holder: BaseViewHolder, item: InteractionMessage) {
        holder
                .setText(R.id.tv_comment_username, item.nickname)
                .setText(R.id.tv_comment_date, item.createTime)
        ImageLoader.load(holder.getViewOrNull<ImageView>(R.id.civ), item.avatar)
        holder.getViewOrNull<TextView>(R.id.tv_focus_message_focus)?.run {
            // The same test drives both the selected state and the label, e.g. isFocus() of 1
            // gives a selected button with the followed label, and any other value gives the
            // follow-back label.
            isSelected = item.isFocus() == 1
            text = if (item.isFocus() == 1) "已关注" else "回关"
        }
    }

    /**
     * The tip depends on item.type: "favor" gets the post wording, the four course, plan and
     * article types share the comment wording, and any other value falls to the generic label.
     */
    private fun data2PraiseView(holder: BaseViewHolder, item: InteractionMessage) {
        holder.setText(R.id.tv_comment_username, item.nickname)
            .setText(R.id.tv_comment_date, item.createTime)
            .setVisible(R.id.iv_dot, item.readFlag == 0)
            .setText(R.id.tv_comment_tips, when (item.type) {
                "favor" -> "赞了我的动态" // 朋友圈喜欢
                "shopClassFavor" -> "赞了我的评论" // 团课喜欢
                "planFavor" -> "赞了我的评论" // 计划喜欢
                "onlineCourseFavor" -> "赞了我的评论" // 在线课喜欢
                "articleFavor" -> "赞了我的评论"
                else -> "赞了我" // 话题喜欢
            })

        ImageLoader.load(holder.getViewOrNull<ImageView>(R.id.civ), item.avatar)
        holder.setVisible(R.id.riv, CommonUtils.isNotEmpty(item.pic) && item.status == 0)
        // The picture is shown and loaded only for a live post (status 0) with a non-empty pic.
        if (CommonUtils.isNotEmpty(item.pic) && item.status == 0) {
            ImageLoader.load(holder.getViewOrNull<ImageView>(R.id.riv), item.pic)
        }
        when {
            // Status 0 shows the content in black, 1 shows a fixed deleted-post notice in grey,
            // and any other status blanks the line. Each branch sets the color again because
            // holders are recycled, so a grey left by a deleted row would otherwise carry over.
            item.status == 0 -> {
                holder.setText(R.id.tv_comment_circlecontent, item.content)
                        .setTextColor(R.id.tv_comment_circlecontent, ContextCompat.getColor(context, R.color.me_black))
            }
            item.status == 1 -> {
                holder.setText(R.id.tv_comment_circlecontent, "该帖已被删除，无法查看！")
                        .setTextColor(R.id.tv_comment_circlecontent, ContextCompat.getColor(context, R.color.me_grey))
            }
            else -> {
                holder.setText(R.id.tv_comment_circlecontent, "")
                        .setTextColor(R.id.tv_comment_circlecontent, ContextCompat.getColor(context, R.color.me_black))
            }
        }
    }

    /**
     * Comment rows map item.type to a tip the same way: "comment", "collect" and "forward" each
     * get their own wording, the course, plan and article types share the reply wording, and
     * unknown types get the generic label.
     */
    private fun data2CommentView(holder: BaseViewHolder, item: InteractionMessage) {
        holder.setText(R.id.tv_comment_username, item.nickname)
            .setText(R.id.tv_comment_date, item.createTime)
            .setVisible(R.id.iv_dot, item.readFlag == 0)
            .setText(R.id.tv_comment_tips, when (item.type) {
                "comment" -> "评论了我的动态" // 朋友圈评论
                "onlineCourseComment" -> "回复了我" // 在线课评论
                "shopclassComment" -> "回复了我" // 团课评论
                "planComment" -> "回复了我" // 计划评论
                "collect" -> "收藏了我的动态"
                "forward" -> "转发了我的动态"
                "articleComment" -> "回复了我"
                else -> "评论了我"
            })

        ImageLoader.load(holder.getViewOrNull<ImageView>(R.id.civ), item.avatar)
        holder.setVisible(R.id.riv, CommonUtils.isNotEmpty(item.pic) && item.status == 0)
        // As in the praise view, the picture is shown and fetched only when the post is live and
        // pic is non-empty.
        if (CommonUtils.isNotEmpty(item.pic) && item.status == 0) {
            ImageLoader.load(holder.getViewOrNull<ImageView>(R.id.riv), item.pic)
        }

        when {
            // Same three status branches as the like view, with the content line reset in every
            // case.
            item.status == 0 -> {
                holder.setText(R.id.tv_comment_circlecontent, item.content)
                holder.setTextColor(R.id.tv_comment_circlecontent , ContextCompat.getColor(context, R.color.me_black))
            }
            item.status == 1 -> {
                holder.setText(R.id.tv_comment_circlecontent, "该帖已被删除，无法查看！")
                        .setTextColor(R.id.tv_comment_circlecontent, ContextCompat.getColor(context, R.color.me_grey))
            }
            else -> {
                holder.setText(R.id.tv_comment_circlecontent, "")
                        .setTextColor(R.id.tv_comment_circlecontent, ContextCompat.getColor(context, R.color.me_black))
            }
        }

    }

    /**
     * An empty payload list means a full rebind through convert; otherwise only the parts named by
     * the payloads are updated.
     */
    override fun convert(holder: BaseViewHolder, item: InteractionMessage, payloads: List<Any>) {
        super.convert(holder, item, payloads)
        if (payloads.isEmpty()) {
            convert(holder, item)
        } else {
            // Every payload must be an Int; a payload of another type makes this loop throw
            // ClassCastException.
            payloads as List<Int>
            for (i in payloads) {
                when (i) {
                    2 -> {
                        holder.getViewOrNull<View>(R.id.tv_focus_message_focus)?.run {
                            isSelected = item.isFocus() == 1
                        }
                        // The button text here is picked from isFocus() == 0 rather than == 1, so
                        // any value other than 0 shows the followed label.
                        holder.setText(R.id.tv_focus_message_focus, if (item.isFocus() == 0) "关注" else "已关注")
                    }
                    CLICK_DATA -> {
                        holder.setVisible(R.id.iv_dot, item.readFlag == 0)
                    }
                }
            }
        }
    }

    /**
     * Payload value for a read-state change; the follow payload is the literal 2.
     */
    companion object {
        const val CLICK_DATA = 1
    }
}
