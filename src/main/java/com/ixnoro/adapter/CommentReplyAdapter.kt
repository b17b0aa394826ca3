/*
 * Binds the reply rows under an article or course comment. convert fills the avatar, nickname
 * badges, date, praise count, the quoted reply target and the body. It shows at most one role
 * badge, chosen by comparing the reply's userId with louzhuId, coachId and the signed-in user id.
 * louzhuId and coachId are plain mutable fields, so the owner sets them before rows are bound. A
 * partial notify with payload 1 redraws only the praise count and its selected state, and tapping
 * the avatar opens UserCenterActivity for that user.
 */
package com.ixnoro.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.CourseAndArticleComment
import com.ixnoro.ext.setGone
import com.ixnoro.ext.setVisible
import com.ixnoro.module.UserCenterActivity
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.ImageLoader
import com.ixnoro.utils.SPUtils
import com.ixnoro.widget.NickNameView

/**
 * 描述：文章评论、课程评论回复列表adapter
 */
class CommentReplyAdapter : BaseLoadMoreQuickAdapter<CourseAndArticleComment>(R.layout.item_comment_reply) {

    /**
     * 楼主id
     */
    var louzhuId: String = ""
    /**
     * 教练id
     */
    var coachId: String = ""

    init {
        // Registers these views for child-click callbacks; only the avatar id gets its own
        // handling in setOnItemChildClick below.
        addChildClickViewIds(R.id.civ_reply_item_avatar, R.id.tv_reply_item_reply, R.id.tv_reply_item_praiseNum,
                R.id.ll_comment_reply_root)
    }

    override fun convert(holder: BaseViewHolder, item: CourseAndArticleComment) {
        ImageLoader.load(holder.getViewOrNull(R.id.civ_reply_item_avatar), item.avatar)

        holder.getViewOrNull<NickNameView>(R.id.nnv_reply_item_nickname)?.apply {
            setNickName(item.nickname)
            setIsVipOrYearVip(item.role, item.jointCardVip)
            setIsOnlineVip(item.vipOnline == 1)
        }

        holder.setText(R.id.tv_reply_item_date, item.commentTime)
                .setText(R.id.tv_reply_item_praiseNum, CommonUtils.formatNum(item.favorNum))
                .setText(R.id.tv_reply_item_replyTo, "@${item.reUserName}:${item.reContent}")
                .setGone(R.id.tv_reply_item_replyTo, item.reUserId.toString() == louzhuId)
                .setText(R.id.tv_reply_item_replyContent, item.content)

        // The view is selected only when isFavor is exactly 1; any other value shows the
        // unselected state.
        holder.getViewOrNull<TextView>(R.id.tv_reply_item_praiseNum)?.isSelected = item.isFavor == 1
        // Coach is checked first, so a user matching both coachId and louzhuId shows only the
        // coach badge. Every branch sets all three badges because a recycled row keeps the
        // visibility from its previous item.
        if (coachId.isNotEmpty() && coachId == item.userId) {//是教练
            holder.getViewOrNull<TextView>(R.id.tv_louzhu)?.apply { setGone() }
            holder.getViewOrNull<TextView>(R.id.tv_author)?.apply { setGone() }
            holder.getViewOrNull<TextView>(R.id.tv_coach)?.apply { setVisible() }
        } else if (louzhuId.isNotEmpty() && louzhuId == item.userId) {//是 楼主
            holder.getViewOrNull<TextView>(R.id.tv_louzhu)?.apply { setVisible() }
            holder.getViewOrNull<TextView>(R.id.tv_author)?.apply { setGone() }
            holder.getViewOrNull<TextView>(R.id.tv_coach)?.apply { setGone() }
        } else if (item.userId == SPUtils.getUserId()) {//是自己
            holder.getViewOrNull<TextView>(R.id.tv_louzhu)?.apply { setGone() }
            holder.getViewOrNull<TextView>(R.id.tv_author)?.apply { setGone() }
            holder.getViewOrNull<TextView>(R.id.tv_coach)?.apply { setGone() }
        } else {
            holder.getViewOrNull<TextView>(R.id.tv_louzhu)?.apply { setGone() }
            holder.getViewOrNull<TextView>(R.id.tv_author)?.apply { setGone() }
            holder.getViewOrNull<TextView>(R.id.tv_coach)?.apply { setGone() }
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // Adapter positions include header rows, so the header count is subtracted; with one
            // header, position 3 reads data[2]. Payload values other than 1 change nothing.
            val item = data[position - headerLayoutCount]
            payloads.forEach {
                when(it){
                    1 -> {
                        holder.getViewOrNull<TextView>(R.id.tv_reply_item_praiseNum)?.isSelected = item.isFavor == 1
                        holder.setText(R.id.tv_reply_item_praiseNum, CommonUtils.formatNum(item.favorNum))
                    }
                }
            }
        }
    }

    override fun setOnItemChildClick(v: View, position: Int) {
        super.setOnItemChildClick(v, position)
        when (v.id) {
            R.id.civ_reply_item_avatar -> {
                UserCenterActivity.launch(context, data[position].userId.toString())
            }

        }
    }
}
