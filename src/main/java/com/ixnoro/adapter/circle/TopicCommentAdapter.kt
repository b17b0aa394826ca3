/*
 * Binds post-detail comments: each PostDetail row shows its author, date, text, counts, like state
 * and a preview of up to two replies taken from its list. Replies that name a target user are
 * rendered by setCommentTitle as a styled string whose two names are coloured and clickable, and
 * both names call the callback stored by setReUserClick with the reply and the row's adapter
 * position. Other taps go through the child-click ids registered in init. The delegate returns DEF
 * for every row, so only the item_topic_comment layout is used.
 */
package com.ixnoro.adapter.circle

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.framwork.utils.ImageLoader
import com.ixnoro.R
import com.ixnoro.adapter.circle.TopicReportAdapter.Clickable
import com.ixnoro.api.model.circle.PostDetail
import com.ixnoro.api.model.circle.ReToComment
import de.hdodenhof.circleimageview.CircleImageView

/**
 *帖子详情页评论列表
 */
class TopicCommentAdapter : BaseDelegateMultiAdapter<PostDetail, BaseViewHolder>(), LoadMoreModule {
    /**
     * Defaults to a no-op, so name taps before setReUserClick is called do nothing instead of
     * failing.
     */
    private var reUserAction: ((ReToComment,Int) -> Unit) = { _,_ -> }

    companion object {
        //列表模式
        const val DEF = 1

        //无数据
        const val NO = 2
    }

    init {
        addChildClickViewIds(
            R.id.civ_new_head, R.id.star_iv2, R.id.star_iv1, R.id.circle_content_tv,
            R.id.more_comment_tv,R.id.content_1_tv,R.id.content_2_tv
        )
        // Every position maps to DEF, so NO is never produced by this delegate and no layout is
        // registered for it.
        setMultiTypeDelegate(object : BaseMultiTypeDelegate<PostDetail>() {
            override fun getItemType(data: List<PostDetail>, position: Int): Int {
                return DEF
            }
        })
        getMultiTypeDelegate()?.apply {
            addItemType(DEF, R.layout.item_topic_comment)
        }
    }


    override fun convert(holder: BaseViewHolder, item: PostDetail) {
        when (holder.itemViewType) {
            DEF -> {
                val civNewHead = holder.getView<CircleImageView>(R.id.civ_new_head)
                ImageLoader.load(context, item.avatar, civNewHead)
                holder.setText(R.id.nick_tv, item.nickname)
                holder.setText(R.id.circle_date_tv, item.create_time)
                holder.setText(R.id.circle_content_tv, item.content)
                holder.setText(R.id.circle_info_count_tv, item.commentNum.toString())
                if (item.favor_flag == 0) {
                    //未点赞
                    holder.setImageResource(R.id.star_iv1, R.mipmap.circle_zz_icon)
                } else {
                    //已点赞
                    holder.setImageResource(R.id.star_iv1, R.mipmap.circle_zz_had_icon)
                }
                holder.setText(R.id.circle_hot_count_tv, item.favorNum.toString())
                // A null or empty reply list hides the preview block and its divider line.
                item.list.let { list ->
                    if (list.isNullOrEmpty()) {
                        holder.setGone(R.id.fist_cl, true)
                        holder.setGone(R.id.first_line, true)
                    } else {
                        holder.setGone(R.id.fist_cl, false)
                        holder.setGone(R.id.first_line, false)
                        // The "more" link depends on commentNum, not on the list size: commentNum
                        // 5 gives "共5条回复>", while commentNum 2 hides it even when the list holds
                        // two replies.
                        if (item.commentNum > 2) {
                            //大于两条显示更多
                            holder.setGone(R.id.more_comment_tv, false)
                            holder.setText(
                                R.id.more_comment_tv,
                                "共" + item.commentNum.toString() + "条回复>"
                            )
                        } else {
                            holder.setGone(R.id.more_comment_tv, true)
                        }

                        // Size 1 fills only the first line and hides the second; any larger size
                        // shows exactly the first two replies. An empty list never reaches here
                        // because the branch above handles it.
                        when (item.list.size) {
                            1 -> {
                                val reToComment = item.list[0]
                                // A reply with a null or empty toNickname is shown as plain
                                // content; otherwise it gets the styled
                                // "nickname回复toNickname：content" form.
                                if (reToComment.toNickname.isNullOrEmpty()) {//一级评论
                                    holder.setText(R.id.content_1_tv,reToComment.content)
                                } else {
                                    setCommentTitle(reToComment, holder, R.id.content_1_tv)
                                }
                                holder.setGone(R.id.content_2_tv,true)
                            }
                            else -> {
                                holder.setGone(R.id.content_2_tv,false)
                                val reToComment = item.list[0]
                                if (reToComment.toNickname.isNullOrEmpty()) {//一级评论
                                    holder.setText(R.id.content_1_tv,reToComment.content)
                                } else {
                                    setCommentTitle(reToComment, holder, R.id.content_1_tv)
                                }
                                val reToComment1 = item.list[1]
                                if (reToComment1.toNickname.isNullOrEmpty()) {//一级评论
                                    holder.setText(R.id.content_2_tv,reToComment1.content)
                                } else {
                                    setCommentTitle(reToComment1, holder, R.id.content_2_tv)
                                }
                            }
                        }

                    }
                }

            }
        }
    }

    /**
     * Span offsets follow the order of the concatenation: for nickname "Al" and toNickname "Bo"
     * the first name spans 0..2 and the second 4..6, since "回复" is two characters. All ranges are
     * end-exclusive, and changing the text format means changing all four offsets.
     */
    private fun setCommentTitle(item: ReToComment, holder: BaseViewHolder, id: Int) {
        //评论标题（用户名+内容）
        val commentTitle =
            item.nickname + "回复" + item.toNickname + "：" + item.content
        val spCommentTitle = SpannableString(commentTitle)
        /*1.文字着色*/
        spCommentTitle.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    context,
                    R.color.colorPrimary
                )
            ), 0, item.nickname.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        /*2.可点击文字*/
        spCommentTitle.setSpan(
            Clickable(View.OnClickListener {
                // adapterPosition is read when the name is tapped, not when the row is bound, so
                // it gives the row's position at tap time.
                reUserAction(item,holder.adapterPosition)
            }, true),
            0, item.nickname.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        /*1.文字着色*/
        spCommentTitle.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    context,
                    R.color.colorPrimary
                )
            ), (item.nickname + "回复").length, (item.nickname + "回复" + item.toNickname).length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        /*2.可点击文字*/
        spCommentTitle.setSpan(
            Clickable(View.OnClickListener {
                reUserAction(item,holder.adapterPosition)
            }, true),
            item.nickname.length + "回复".length, item.nickname.length + "回复".length + item.toNickname.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Setting the spanned text replaces any plain content a recycled view held for this line.
        holder.setText(id, spCommentTitle)

    }
    /*回复*/
    fun setReUserClick(reUserAction: (ReToComment, Int) -> Unit){
        // Only one callback is kept; a later call replaces the previous one.
        this.reUserAction = reUserAction
    }

}
