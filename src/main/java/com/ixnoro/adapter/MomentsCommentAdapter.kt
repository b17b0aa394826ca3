/*
 * Binds topic comments into one layout. convert fills the avatar, date, like count, content, reply
 * label and nickname badges. The avatar, reply, report, like and root views are registered as
 * child click targets; only the avatar click is handled here, where it opens the commenter's user
 * center. A partial rebind with PRAISE_DATA refreshes just the like state, sparing a full row bind
 * after a like toggle.
 */
package com.ixnoro.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.circle.PostDetail
import com.ixnoro.ext.setGone
import com.ixnoro.ext.setVisible
import com.ixnoro.module.UserCenterActivity
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.ImageLoader
import com.ixnoro.utils.SPUtils
import com.ixnoro.widget.NickNameView

/**
 *
 *  description：话题评论页列表Adapter
 */
class MomentsCommentAdapter : BaseLoadMoreQuickAdapter<PostDetail>(R.layout.item_article_comment) {

    /**
     * Only views listed here raise child click events.
     */
    init {
        addChildClickViewIds(
            R.id.civ_article_comment_avatar, R.id.tv_article_comment_replyNum, R.id.iv_article_comment_report,
            R.id.tv_article_comment_praiseNum, R.id.ll_article_comment_root
        )
    }

    override fun convert(holder: BaseViewHolder, item: PostDetail) {
        ImageLoader.load(holder.getViewOrNull<ImageView>(R.id.civ_article_comment_avatar), item.avatar)
        // The reply label depends on commentNum: a count of 12 shows the formatted count with the
        // replies suffix in the primary color, and 0 or less shows the plain reply label in black.
        holder.setText(R.id.tv_article_comment_date, item.create_time)
            .setText(R.id.tv_article_comment_praiseNum, CommonUtils.formatNum(item.favorNum))
            .setText(R.id.tv_article_comment_content, item.content)
            .setText(
                R.id.tv_article_comment_replyNum,
                if (item.commentNum > 0) CommonUtils.formatNum(item.commentNum) + "条回复" else "回复"
            )
            .setTextColorRes(
                R.id.tv_article_comment_replyNum,
                if (item.commentNum > 0) R.color.colorPrimary else R.color.black_heavy
            )
        holder.getViewOrNull<View>(R.id.tv_article_comment_praiseNum)?.run {
            isSelected = item.favor_flag == 1
        }
        holder.getViewOrNull<NickNameView>(R.id.nnv_article_comment_nickname)?.run {
            setIsVipOrYearVip(item.role, item.jointCardVip)
            setIsOnlineVip(item.vipOnline == 1)
            setNickName(item.nickname)
        }

        // The poster badge shows only on the current user's own comments, and the author and coach
        // badges are hidden in both branches. Each view is set on every bind so that recycled rows
        // drop old badges.
        if (item.user_id == SPUtils.getUserId()) {
            holder.getViewOrNull<TextView>(R.id.tv_louzhu)?.run {
                setVisible()
            }
            holder.getViewOrNull<TextView>(R.id.tv_author)?.run {
                setGone()
            }
            holder.getViewOrNull<TextView>(R.id.tv_coach)?.run {
                setGone()
            }
        } else {
            holder.getViewOrNull<TextView>(R.id.tv_louzhu)?.run {
                setGone()
            }
            holder.getViewOrNull<TextView>(R.id.tv_author)?.run {
                setGone()
            }
            holder.getViewOrNull<TextView>(R.id.tv_coach)?.run {
                setGone()
            }
        }
    }

    /**
     * This overrides onBindViewHolder rather than convert, so it maps the adapter position to a
     * data index itself: with one header, position 4 reads data[3].
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            val item = data[position - headerLayoutCount]
            // Payloads must be Ints; any value other than PRAISE_DATA is ignored.
            for (i in payloads as List<Int>) {
                when (i) {
                    (PRAISE_DATA) -> {
                        holder.getViewOrNull<View>(R.id.tv_article_comment_praiseNum)?.run {
                            isSelected = item.favor_flag == 1
                        }
                        holder.setText(R.id.tv_article_comment_praiseNum, CommonUtils.formatNum(item.favorNum))
                    }
                }
            }
        }
    }

    companion object {
        const val PRAISE_DATA = 1
    }

    /**
     * The position is used directly as an index into data, and ids other than the avatar get no
     * handling here beyond the base call.
     */
    override fun setOnItemChildClick(v: View, position: Int) {
        super.setOnItemChildClick(v, position)
        when (v.id) {
            R.id.civ_article_comment_avatar -> {
                UserCenterActivity.launch(context, data[position].user_id)
            }
            else -> {
            }
        }
    }

}
