/*
 * Binds a CommentHistory record into a list row held by a BaseViewHolder, with one method per row
 * kind, and opens the detail screen that a tapped row points to. Each bind method first fills in
 * the commenter's avatar and nickname badge, then the comment text, then a block for the quoted
 * item. That block is either a card with cover, title, HTML-stripped description and publisher, or
 * a compact quote with the quoted avatar, nickname and text. Views are looked up with
 * getViewOrNull, so a layout that lacks an id simply leaves that part unbound. The object keeps no
 * state of its own, so calls may come in any order and may repeat on recycled holders.
 */
package com.ixnoro.adapter.browsinghistory

import android.content.Context
import android.widget.ImageView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.CommentHistory
import com.ixnoro.ext.reduceHtmlTag
import com.ixnoro.ext.setImageData
import com.ixnoro.module.CoursePackageDetailActivity
import com.ixnoro.module.ExerciseArticleDetailActivity
import com.ixnoro.module.MomentsDetailActivity
import com.ixnoro.module.OnlineFitnessCourseDetailActivity
import com.ixnoro.widget.NickNameView

/**
 * Every method reads only its two arguments. A recycled holder therefore shows the new item's
 * values for each view the chosen method sets. Views it does not set keep whatever they showed
 * before.
 */
object CommentHistoryAdapterHelper {

    /** 文章的图文*/
    fun data2ArticleView(holder: BaseViewHolder, item: CommentHistory) {

        // This is the avatar of the comment's author, not of the quoted item. The quote's image is
        // set separately further down.
        holder.getViewOrNull<ImageView>(R.id.civ_browsinghistory_avatar)?.setImageData(item.avatar)

        holder.getViewOrNull<NickNameView>(R.id.nnv_browsinghistory_nickname)?.apply {
            setIsVip(item.role)
            // Only the value 1 turns the online VIP mark on. A vipOnline of 0, 2 or any other
            // number leaves it off.
            setIsOnlineVip(item.vipOnline == 1)
            setNickName(item.nickname)
        }

        // When the comment has no quote, the cover resolves to null, and that null is handed to
        // setImageData as is.
        holder.getViewOrNull<ImageView>(R.id.riv_article_filter_img)?.setImageData(item.quote?.cover)

        // The description is stripped of HTML tags before display. It is made visible only when a
        // quote exists and its content is non-empty. For example, a quote whose content is ""
        // hides the description, while a null quote hides it as well.
        holder
            .setText(R.id.tv_comment_history_content, item.content)
            .setText(R.id.tv_article_filter_title, item.quote?.title)
            .setText(
                R.id.tv_article_filter_description,
                item.quote?.content?.reduceHtmlTag()
            )
            .setVisible(
                R.id.tv_article_filter_description,
                item.quote != null && item.quote?.content.isNullOrEmpty().not()
            )
            .setText(R.id.tv_article_filter_publisher, item.quote?.nickname)
    }

    /** 单课的图文 */
    fun data2SingleCourseView(holder: BaseViewHolder, item: CommentHistory) {

        holder.getViewOrNull<ImageView>(R.id.civ_browsinghistory_avatar)?.setImageData(item.avatar)

        holder.getViewOrNull<NickNameView>(R.id.nnv_browsinghistory_nickname)?.apply {
            setIsVip(item.role)
            setIsOnlineVip(item.vipOnline == 1)
            setNickName(item.nickname)
        }

        holder.getViewOrNull<ImageView>(R.id.riv_article_filter_img)?.setImageData(item.quote?.cover)

        // This builds the same card as the article row, but the title comes from productName and
        // the description from introduce, rather than from title and content.
        holder
            .setText(R.id.tv_comment_history_content, item.content)
            .setText(R.id.tv_article_filter_title, item.quote?.productName)
            //单课详情里面描述是introduce
            .setText(
                R.id.tv_article_filter_description,
                item.quote?.introduce?.reduceHtmlTag()
            )
            .setVisible(
                R.id.tv_article_filter_description,
                item.quote != null && item.quote?.introduce.isNullOrEmpty().not()
            )
            .setText(R.id.tv_article_filter_publisher, item.quote?.nickname)
    }

    /** 课程包的图文 */
    fun data2CoursePackageView(holder: BaseViewHolder, item: CommentHistory) {

        holder.getViewOrNull<ImageView>(R.id.civ_browsinghistory_avatar)?.setImageData(item.avatar)

        holder.getViewOrNull<NickNameView>(R.id.nnv_browsinghistory_nickname)?.apply {
            setIsVip(item.role)
            setIsOnlineVip(item.vipOnline == 1)
            setNickName(item.nickname)
        }

        holder.getViewOrNull<ImageView>(R.id.riv_article_filter_img)?.setImageData(item.quote?.cover)

        // This matches the single-course card, except that the publisher line gets the fixed
        // suffix "·课程包" appended directly after the quoted nickname.
        holder
            .setText(R.id.tv_comment_history_content, item.content)
            .setText(R.id.tv_article_filter_title, item.quote?.productName)
            //课程包详情里面描述是introduce
            .setText(
                R.id.tv_article_filter_description,
                item.quote?.introduce?.reduceHtmlTag()
            )
            .setVisible(
                R.id.tv_article_filter_description,
                item.quote != null && item.quote?.introduce.isNullOrEmpty().not()
            )
            .setText(
                R.id.tv_article_filter_publisher,
                item.quote?.nickname + "·课程包"
            )
    }

    /** 文章回复的图文 */
    fun data2ArticleReplyView(holder: BaseViewHolder, item: CommentHistory) {

        holder.getViewOrNull<ImageView>(R.id.civ_browsinghistory_avatar)?.setImageData(item.avatar)

        holder.getViewOrNull<NickNameView>(R.id.nnv_browsinghistory_nickname)?.apply {
            setIsVip(item.role)
            setIsOnlineVip(item.vipOnline == 1)
            setNickName(item.nickname)
        }

        // Reply rows skip the cover card. Instead they show a compact quote below the comment
        // text, made of the quoted avatar, nickname and reContent.
        holder.setText(R.id.tv_comment_history_content, item.content)

        // 引用的头像
        holder.getViewOrNull<ImageView>(R.id.civ_browsinghistory_quoteavatar)?.setImageData(item.quote?.avatar)
        // 引用的昵称
        holder.getViewOrNull<NickNameView>(R.id.nnv_browsinghistory_quotenickname)
            ?.setNickName(item.quote?.nickname)
        // 引用的内容
        holder.setText(R.id.tv_comment_history_quoteContent, item.quote?.reContent)
    }

    /** 单课回复的图文 */
    fun data2SingleCourseReplyView(holder: BaseViewHolder, item: CommentHistory) {

        holder.getViewOrNull<ImageView>(R.id.civ_browsinghistory_avatar)?.setImageData(item.avatar)

        holder.getViewOrNull<NickNameView>(R.id.nnv_browsinghistory_nickname)?.apply {
            setIsVip(item.role)
            setIsOnlineVip(item.vipOnline == 1)
            setNickName(item.nickname)
        }

        // The binding is identical to the article reply row. Only the layout chosen by the caller
        // differs.
        holder.setText(R.id.tv_comment_history_content, item.content)

        // 引用的头像
        holder.getViewOrNull<ImageView>(R.id.civ_browsinghistory_quoteavatar)?.setImageData(item.quote?.avatar)
        // 引用的昵称
        holder.getViewOrNull<NickNameView>(R.id.nnv_browsinghistory_quotenickname)
            ?.setNickName(item.quote?.nickname)
        // 引用的内容
        holder.setText(R.id.tv_comment_history_quoteContent, item.quote?.reContent)
    }

    /** 课程包回复的浏览列表图文布局 */
    fun data2CoursePackageReplyView(holder: BaseViewHolder, item: CommentHistory) {

        holder.getViewOrNull<ImageView>(R.id.civ_browsinghistory_avatar)?.setImageData(item.avatar)

        holder.getViewOrNull<NickNameView>(R.id.nnv_browsinghistory_nickname)?.apply {
            setIsVip(item.role)
            setIsOnlineVip(item.vipOnline == 1)
            setNickName(item.nickname)
        }

        // Like the other reply rows, the quoted text here is taken from reContent.
        holder.setText(R.id.tv_comment_history_content, item.content)

        // 引用的头像
        holder.getViewOrNull<ImageView>(R.id.civ_browsinghistory_quoteavatar)?.setImageData(item.quote?.avatar)
        // 引用的昵称
        holder.getViewOrNull<NickNameView>(R.id.nnv_browsinghistory_quotenickname)
            ?.setNickName(item.quote?.nickname)
        // 引用的内容
        holder.setText(R.id.tv_comment_history_quoteContent, item.quote?.reContent)
    }

    /** 动态的图文 */
    fun data2MomentsView(holder: BaseViewHolder, item: CommentHistory) {

        holder.getViewOrNull<ImageView>(R.id.civ_browsinghistory_avatar)?.setImageData(item.avatar)

        holder.getViewOrNull<NickNameView>(R.id.nnv_browsinghistory_nickname)?.apply {
            setIsVip(item.role)
            setIsOnlineVip(item.vipOnline == 1)
            setNickName(item.nickname)
        }

        // Unlike every reply row, the moment row shows the quote's content field as the quoted
        // text, not reContent. Mixing them up would show the wrong text.
        holder.setText(R.id.tv_comment_history_content, item.content)

        // 引用的头像
        holder.getViewOrNull<ImageView>(R.id.civ_browsinghistory_quoteavatar)?.setImageData(item.quote?.avatar)
        // 引用的昵称
        holder.getViewOrNull<NickNameView>(R.id.nnv_browsinghistory_quotenickname)
            ?.setNickName(item.quote?.nickname)
        // 引用的内容
        holder.setText(R.id.tv_comment_history_quoteContent, item.quote?.content)
    }

    /** 动态回复的图文 */
    fun data2MomentsReplyView(holder: BaseViewHolder, item: CommentHistory) {

        holder.getViewOrNull<ImageView>(R.id.civ_browsinghistory_avatar)?.setImageData(item.avatar)

        holder.getViewOrNull<NickNameView>(R.id.nnv_browsinghistory_nickname)?.apply {
            setIsVip(item.role)
            setIsOnlineVip(item.vipOnline == 1)
            setNickName(item.nickname)
        }

        // This is the same as the moment row, except that the quoted text comes from reContent.
        holder.setText(R.id.tv_comment_history_content, item.content)

        // 引用的头像
        holder.getViewOrNull<ImageView>(R.id.civ_browsinghistory_quoteavatar)?.setImageData(item.quote?.avatar)
        // 引用的昵称
        holder.getViewOrNull<NickNameView>(R.id.nnv_browsinghistory_quotenickname)
            ?.setNickName(item.quote?.nickname)
        // 引用的内容
        holder.setText(R.id.tv_comment_history_quoteContent, item.quote?.reContent)
    }

    /** 跳转到相关的详情页面 */
    fun gotoDetail(mContext: Context, item: CommentHistory) {
        // The itemType alone decides the target screen. A type outside 1 to 8 matches no branch,
        // so the tap does nothing. Each id is passed to launch as a string via toString.
        when (item.itemType) {
            1, 5 -> OnlineFitnessCourseDetailActivity.launch(
                mContext,
                item.id.toString()
            )
            2, 6 -> ExerciseArticleDetailActivity.launch(mContext, item.id.toString())
            // Type 3 opens the quoted moment through the quote's msgId. Type 4, below, opens the
            // moment by the item's own id instead.
            3 -> MomentsDetailActivity.launch(mContext, item.quote?.msgId.toString())
            4 -> MomentsDetailActivity.launch(mContext, item.id.toString())
            // Types 7 and 8 share the course package screen, in the same way that 1 with 5 and 2
            // with 6 share theirs.
            7, 8 -> CoursePackageDetailActivity.launch(mContext, item.id.toString())
        }
    }
}
