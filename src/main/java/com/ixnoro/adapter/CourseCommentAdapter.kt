/*
 * Binds course comment rows. convert fills the avatar, date, score text and star rating, praise
 * count, content, a reply-count label and the nickname badges. A partial notify with payload 1
 * refreshes only the praise count and its selected state, and a tap on the avatar opens
 * UserCenterActivity for the commenter.
 */
package com.ixnoro.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.CourseAndArticleComment
import com.ixnoro.module.UserCenterActivity
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.ImageLoader
import com.ixnoro.widget.NickNameView
import com.ixnoro.widget.ratingbar.AndRatingBar

/**
 * 描述：课程评论列表adapter
 */
class CourseCommentAdapter : BaseLoadMoreQuickAdapter<CourseAndArticleComment>(R.layout.item_course_comment) {

    init {
        // Five child ids are registered, but only the avatar gets an action in
        // setOnItemChildClick; the others only reach the super call.
        addChildClickViewIds(R.id.civ_course_comment_avatar,
                R.id.tv_course_comment_replyNum, R.id.tv_course_comment_praiseNum, R.id.iv_courseComment_report,
                R.id.ll_course_comment_root)
    }

    override fun convert(holder: BaseViewHolder, item: CourseAndArticleComment) {
        ImageLoader.load(holder.getViewOrNull(R.id.civ_course_comment_avatar), item.avatar)
        holder.setText(R.id.tv_course_comment_date, item.commentTime)
                .setText(R.id.tv_course_comment_score, "${item.totalScore}分")
                .setText(R.id.tv_course_comment_praiseNum, CommonUtils.formatNum(item.favorNum))
                .setText(R.id.tv_course_comment_content, item.content)
                .setText(R.id.tv_course_comment_replyNum, if (item.commentNum > 0)
                    CommonUtils.formatNum(item.commentNum) + "条回复" else "回复")
                .setTextColorRes(R.id.tv_course_comment_replyNum, if (item.commentNum > 0)
                    R.color.colorPrimary else R.color.black_heavy)

        holder.getViewOrNull<TextView>(R.id.tv_course_comment_praiseNum)?.isSelected = item.isFavor == 1
        holder.getViewOrNull<AndRatingBar>(R.id.ratingbar_course_comment)?.run {
            // Scales totalScore by 5/10, so a score of 10 fills 5 stars and a score of 7 gives
            // 3.5.
            rating = item.totalScore.toFloat() / 10 * 5
            setIsIndicator(true)
        }

        holder.getViewOrNull<NickNameView>(R.id.nnv_course_comment_nickname)?.run {
            setIsVipOrYearVip(item.role, item.jointCardVip)
            setIsOnlineVip(item.vipOnline == 1)
            setNickName(item.nickname)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // Header rows are part of the adapter position, so they are subtracted before indexing
            // data; with two headers, position 5 reads data[3]. Payload values other than 1 change
            // nothing.
            val item = data[position - headerLayoutCount]
            payloads.forEach {
                when(it){
                    1 -> {
                        holder.getViewOrNull<TextView>(R.id.tv_course_comment_praiseNum)?.isSelected = item.isFavor == 1
                        holder.setText(R.id.tv_course_comment_praiseNum, CommonUtils.formatNum(item.favorNum))
                    }
                }
            }
        }
    }

    override fun setOnItemChildClick(v: View, position: Int) {
        super.setOnItemChildClick(v, position)
        when (v.id) {
            R.id.civ_course_comment_avatar -> {
                UserCenterActivity.launch(context, data[position].userId)
            }

        }
    }
}
