/*
 * Binds the replies under a moment comment into rows of a load-more list: avatar, nickname badges,
 * date, praise count and state, the quoted target and the reply text. The caller sets louzhuId and
 * authorId before binding, because they decide which role tag shows and whether the quoted line is
 * hidden. A partial refresh with payload 1 redraws only the praise view from the item's favor_flag
 * and favorNum, so the caller updates the item first and then notifies with that payload. A tap on
 * the avatar opens the replier's user center.
 */
package com.ixnoro.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.circle.ReComment
import com.ixnoro.ext.setGone
import com.ixnoro.ext.setVisible
import com.ixnoro.module.UserCenterActivity
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.ImageLoader
import com.ixnoro.widget.NickNameView

class MomentsCommentReplyAdapter :
    BaseLoadMoreQuickAdapter<ReComment>(R.layout.item_comment_reply) {

    /**
     * Compared with each item's user_id to show the thread-starter tag, and with re_user_id to
     * hide the quoted line when the reply answers this user.
     */
    var louzhuId = ""
    /**
     * Checked only after louzhuId, so a user who matches both gets only the thread-starter tag.
     */
    var authorId = ""

    init {
        // These views report child clicks, but setOnItemChildClick acts only on the avatar.
        addChildClickViewIds(
            R.id.civ_reply_item_avatar,
            R.id.tv_reply_item_reply,
            R.id.tv_reply_item_praiseNum,
            R.id.ll_comment_reply_root
        )
    }

    override fun convert(holder: BaseViewHolder, item: ReComment) {
        ImageLoader.load(
            holder.getViewOrNull<ImageView>(R.id.civ_reply_item_avatar),
            item.avatar
        )
        holder.getViewOrNull<NickNameView>(R.id.nnv_reply_item_nickname)?.apply {
            setNickName(item.nickname)
            setIsVipOrYearVip(item.role, item.jointCardVip)
            setIsOnlineVip(item.vipOnline == 1)
        }
        holder
            .setText(R.id.tv_reply_item_date, item.create_time)
            .setText(R.id.tv_reply_item_praiseNum, CommonUtils.formatNum(item.favorNum))
            .setText(R.id.tv_reply_item_replyTo, "@${item.reNickname}:${item.reContent}")
            .setGone(R.id.tv_reply_item_replyTo, item.re_user_id == louzhuId)
            .setText(R.id.tv_reply_item_replyContent, item.content)

        holder.getViewOrNull<TextView>(R.id.tv_reply_item_praiseNum)?.isSelected =
            item.favor_flag == 1

        // All three tags are set on every bind because rows are recycled, so a tag left visible
        // from an earlier row would carry over; tv_coach is always hidden here.
        when {
            louzhuId.isNotEmpty() && louzhuId == item.user_id -> {
                // 楼主
                holder.getViewOrNull<TextView>(R.id.tv_louzhu)?.setVisible()
                holder.getViewOrNull<TextView>(R.id.tv_author)?.setGone()
                holder.getViewOrNull<TextView>(R.id.tv_coach)?.setGone()

            }
            authorId.isNotEmpty() && authorId == item.user_id -> {
                // 动态作者
                holder.getViewOrNull<TextView>(R.id.tv_louzhu)?.setGone()
                holder.getViewOrNull<TextView>(R.id.tv_author)?.setVisible()
                holder.getViewOrNull<TextView>(R.id.tv_coach)?.setGone()
            }
            else -> {
                holder.getViewOrNull<TextView>(R.id.tv_louzhu)?.setGone()
                holder.getViewOrNull<TextView>(R.id.tv_author)?.setGone()
                holder.getViewOrNull<TextView>(R.id.tv_coach)?.setGone()
            }
        }
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        super.onBindViewHolder(holder, position, payloads)
        // payload 为 1 时只刷新点赞状态
        if (payloads.isNullOrEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // The position counts header rows, so headerLayoutCount is taken off to index data;
            // with one header, position 3 reads data[2].
            val targetPosition = position - headerLayoutCount
            val uploader = data[targetPosition]
            payloads.onEach {
                // Any payload value other than 1 is ignored.
                when (it as Int) {
                    1 -> {
                        holder.getViewOrNull<View>(R.id.tv_reply_item_praiseNum)?.isSelected =
                            uploader.favor_flag == 1
                        holder.setText(R.id.tv_reply_item_praiseNum, CommonUtils.formatNum(uploader.favorNum))
                    }
                }
            }
        }
    }

    override fun setOnItemChildClick(v: View, position: Int) {
        super.setOnItemChildClick(v, position)
        when (v.id) {
            R.id.civ_reply_item_avatar -> UserCenterActivity.launch(
                context, data[position].user_id.toString()
            )
        }
    }
}
