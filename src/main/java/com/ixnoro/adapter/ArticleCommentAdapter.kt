/*
 * Renders article comments in a load-more list: avatar, date, praise count, content, reply count
 * and a nickname with VIP badges. A PRAISE_DATA payload refreshes only the praise state and count,
 * leaving the rest of the row as it is. Child clicks are registered for the avatar, reply, report,
 * praise and root views, and tapping the avatar also opens that user's profile.
 */
package com.ixnoro.adapter

import android.view.View
import android.widget.ImageView
import androidx.annotation.IntRange

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.CourseAndArticleComment
import com.ixnoro.module.UserCenterActivity
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.ImageLoader
import com.ixnoro.widget.NickNameView

class ArticleCommentAdapter :
    BaseLoadMoreQuickAdapter<CourseAndArticleComment>(R.layout.item_article_comment) {

    companion object {
        /**
         * Payload code to pass to notifyItemChanged for a praise-only refresh.
         */
        const val PRAISE_DATA = 1
    }

    init {
        // Only these views report child clicks; a view left out of this list never reaches
        // setOnItemChildClick.
        addChildClickViewIds(
            R.id.civ_article_comment_avatar,
            R.id.tv_article_comment_replyNum,
            R.id.iv_article_comment_report,
            R.id.tv_article_comment_praiseNum,
            R.id.ll_article_comment_root
        )
    }

    override fun convert(holder: BaseViewHolder, item: CourseAndArticleComment) {
        ImageLoader.load(holder.getViewOrNull<ImageView>(R.id.civ_article_comment_avatar), item.avatar)
        holder.setText(R.id.tv_article_comment_date, item.commentTime)
            .setText(R.id.tv_article_comment_praiseNum, CommonUtils.formatNum(item.favorNum))
            .setText(R.id.tv_article_comment_content, item.content)
            .setText(
                R.id.tv_article_comment_replyNum,
                if (item.commentNum > 0) "${CommonUtils.formatNum(item.commentNum)}条回复" else "回复"
            )
            .setTextColorRes(
                R.id.tv_article_comment_replyNum,
                if (item.commentNum > 0) R.color.colorPrimary else R.color.black_heavy
            )
        holder.getViewOrNull<View>(R.id.tv_article_comment_praiseNum)?.isSelected =
            item.isFavor == 1

        holder.getViewOrNull<NickNameView>(R.id.nnv_article_comment_nickname)?.apply {
            setIsVipOrYearVip(item.role, item.jointCardVip)
            // Only vipOnline 1 counts as online VIP.
            setIsOnlineVip(if (item.vipOnline == 1) true else false)
            setNickName(item.nickname)
        }
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder,
        @IntRange(from = 0) position: Int,
        payloads: MutableList<Any>
    ) {
        super.onBindViewHolder(holder, position, payloads)
        // With no payloads the row gets a full bind; otherwise only the payload codes listed below
        // are applied.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // Adapter positions include header rows, so the header count is removed first: with
            // one header, position 3 reads data[2].
            val commentInfo = data[position - headerLayoutCount]
            payloads.forEach {
                when (it) {
                    // Payload codes not handled here are ignored.
                    PRAISE_DATA -> {
                        holder.getViewOrNull<View>(R.id.tv_article_comment_praiseNum)?.isSelected =
                            commentInfo.isFavor == 1
                        holder.setText(
                            R.id.tv_article_comment_praiseNum,
                            CommonUtils.formatNum(commentInfo.favorNum)
                        )
                    }
                }
            }
        }
    }

    override fun setOnItemChildClick(v: View, position: Int) {
        super.setOnItemChildClick(v, position)
        when (v.id) {
            R.id.civ_article_comment_avatar -> {
                // Only the avatar gets extra handling here; every click still goes to super first.
                UserCenterActivity.launch(context, data[position].userId)
            }
        }
    }
}
