/*
 * Fills list rows of a praise history with one item's data, opens the matching detail screen for a
 * tapped item, and withdraws a praise through the server. Each bind method takes a BaseViewHolder
 * and a PraiseHistory and writes avatar, nickname badges, texts, counts and images into the row.
 * Views are fetched with getViewOrNull, so a layout that lacks one of them is skipped instead of
 * failing. gotoDetail and cancelPraise both branch on itemType, and cancelPraise hands off to one
 * private request method per kind. Each request runs on the io scheduler and reports back on the
 * main thread through the caller's success or failure block.
 */
package com.ixnoro.adapter.browsinghistory

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.ICircleApi
import com.ixnoro.api.server.IExerciseApi
import com.ixnoro.entity.PraiseHistory
import com.ixnoro.ext.createTag
import com.ixnoro.ext.dp2px
import com.ixnoro.ext.reduceHtmlTag
import com.ixnoro.ext.setImageData
import com.ixnoro.ext.setInVisible
import com.ixnoro.ext.setVisible
import com.ixnoro.module.CoursePackageDetailActivity
import com.ixnoro.module.ExerciseArticleDetailActivity
import com.ixnoro.module.MomentsDetailActivity
import com.ixnoro.module.OnlineFitnessCourseDetailActivity
import com.ixnoro.module.TopicDetailActivity
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.DateFormatUtils
import com.ixnoro.utils.DisplayUtils
import com.ixnoro.utils.ImageLoader
import com.ixnoro.utils.SPUtils
import com.ixnoro.widget.FlowLayout
import com.ixnoro.widget.FoldTextView
import com.ixnoro.widget.NickNameView
import com.ixnoro.widget.RoundedRatioImageView
import com.ixnoro.widget.ninegridview.ImageInfo
import com.ixnoro.widget.ninegridview.NineGridView
import com.ixnoro.widget.ninegridview.NineGridViewClickAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Stateless holder of bind, navigation and cancel helpers, so a list adapter can call any of them
 * for any row without creating an instance.
 */
object PraiseHistoryAdapterHelper {
    /**
     * Binds a praised article row: author avatar and badges, title, HTML-stripped summary,
     * publisher, the formatted favorNum count and the cover image.
     */
    fun data2ArticleView(holder: BaseViewHolder, item: PraiseHistory) {
        holder.getViewOrNull<ImageView>(R.id.civ_browsinghistory_avatar)?.setImageData(item.avatar)
        holder.getViewOrNull<NickNameView>(R.id.nnv_browsinghistory_nickname)?.let {
            it.setIsVip(item.role)
            it.setIsOnlineVip(item.vipOnline == 1)
            it.setNickName(item.nickname)
        }
        // The favorNum count is formatted by CommonUtils.formatNum and shown inside the fixed
        // label's parentheses in the trainedNum view.
        holder.setText(R.id.tv_article_filter_title, item.title)
            .setText(R.id.tv_article_filter_description, item.content.reduceHtmlTag())
            .setText(R.id.tv_article_filter_publisher, item.nickname)
            .setText(
                R.id.tv_article_filter_trainedNum,
                "有用(${CommonUtils.formatNum(item.favorNum)})"
            )
        // Selected only when isFavor is exactly 1, so 0 or any other value leaves the count
        // unhighlighted.
        holder.getViewOrNull<TextView>(R.id.tv_article_filter_trainedNum)?.let {
            it.isSelected = item.isFavor == 1
        }
        holder.getViewOrNull<ImageView>(R.id.riv_article_filter_img)?.setImageData(item.cover)
    }

    /**
     * Binds a praised comment on an article, reusing the article-row ids: the title carries
     * productName and the comment text goes into its own view.
     */
    fun data2ArticleCommentView(holder: BaseViewHolder, item: PraiseHistory) {
        holder.getViewOrNull<ImageView>(R.id.civ_browsinghistory_avatar)?.setImageData(item.avatar)
        holder.getViewOrNull<NickNameView>(R.id.nnv_browsinghistory_nickname)?.let {
            it.setIsVip(item.role)
            it.setIsOnlineVip(item.vipOnline == 1)
            it.setNickName(item.nickname)
        }
        // Description, publisher and trainedNum are set to empty strings, so on this row only the
        // title, the comment and the praise count carry text.
        holder.setText(R.id.tv_article_filter_title, item.productName)
            .setText(R.id.tv_article_filter_description, "")
            .setText(R.id.tv_article_filter_publisher, "")
            .setText(R.id.tv_article_filter_trainedNum, "")
            .setText(R.id.tv_article_filter_comment, item.content)
        // Comment rows show their count in tv_circle_praiseNum rather than trainedNum, again
        // highlighted only when isFavor is 1.
        holder.getViewOrNull<TextView>(R.id.tv_circle_praiseNum)?.let {
            it.isSelected = item.isFavor == 1
            it.text = "${CommonUtils.formatNum(item.favorNum)}"
        }
        holder.getViewOrNull<ImageView>(R.id.riv_article_filter_img)?.setImageData(item.cover)
    }

    /**
     * Same binding as the article-comment row, applied to a comment on a course package.
     */
    fun data2CoursePackageCommentView(holder: BaseViewHolder, item: PraiseHistory) {
        holder.getViewOrNull<ImageView>(R.id.civ_browsinghistory_avatar)?.setImageData(item.avatar)
        holder.getViewOrNull<NickNameView>(R.id.nnv_browsinghistory_nickname)?.let {
            it.setIsVip(item.role)
            it.setIsOnlineVip(item.vipOnline == 1)
            it.setNickName(item.nickname)
        }
        holder.setText(R.id.tv_article_filter_title, item.productName)
            .setText(R.id.tv_article_filter_description, "")
            .setText(R.id.tv_article_filter_publisher, "")
            .setText(R.id.tv_article_filter_trainedNum, "")
            .setText(R.id.tv_article_filter_comment, item.content)
        holder.getViewOrNull<TextView>(R.id.tv_circle_praiseNum)?.let {
            it.isSelected = item.isFavor == 1
            it.text = "${CommonUtils.formatNum(item.favorNum)}"
        }
        holder.getViewOrNull<ImageView>(R.id.riv_article_filter_img)?.setImageData(item.cover)
    }

    /**
     * Same binding as the article-comment row, applied to a comment on a single course.
     */
    fun data2SingleCourseCommentView(holder: BaseViewHolder, item: PraiseHistory) {
        holder.getViewOrNull<ImageView>(R.id.civ_browsinghistory_avatar)?.setImageData(item.avatar)
        holder.getViewOrNull<NickNameView>(R.id.nnv_browsinghistory_nickname)?.let {
            it.setIsVip(item.role)
            it.setIsOnlineVip(item.vipOnline == 1)
            it.setNickName(item.nickname)
        }
        holder.setText(R.id.tv_article_filter_title, item.productName)
            .setText(R.id.tv_article_filter_description, "")
            .setText(R.id.tv_article_filter_publisher, "")
            .setText(R.id.tv_article_filter_trainedNum, "")
            .setText(R.id.tv_article_filter_comment, item.content)
        holder.getViewOrNull<TextView>(R.id.tv_circle_praiseNum)?.let {
            it.isSelected = item.isFavor == 1
            it.text = "${CommonUtils.formatNum(item.favorNum)}"
        }
        holder.getViewOrNull<ImageView>(R.id.riv_article_filter_img)?.setImageData(item.cover)
    }

    /**
     * Binds a praised image-and-text moment: author, topic tags, date, location, share and praise
     * counts, folded body text, follow button and an image grid.
     */
    fun data2MomentsImageTextView(holder: BaseViewHolder, item: PraiseHistory) {
        ImageLoader.load(holder.getViewOrNull<ImageView>(R.id.civ_circle_avatar), item.avatar)
        holder.getViewOrNull<NickNameView>(R.id.nnv_circle_nickname)?.let {
            it.setNickName(item.nickname)
            it.setIsVip(item.role)
            it.setIsOnlineVip(item.vipOnline == 1)
        }
        // Builds one tag per entry of talkByMsg from its talkName; a null talkByMsg passes a null
        // list to createTag.
        holder.getViewOrNull<FlowLayout>(R.id.flowlayout_circle_topicName)?.let { flowLayout ->
            val tags = item.talkByMsg?.map { it.talkName }
            flowLayout.createTag(tags, R.layout.tag_flowlayout_circle_talkname)
            // The tapped position indexes straight back into talkByMsg, so tags must be created in
            // the same order as that list.
            flowLayout.setOnTagClickListener { _, position, _ ->
                TopicDetailActivity.launch(holder.itemView.context, item.talkByMsg?.get(position)?.talkId.toString())
            }
        }
        // Location text is always set but only shown when position is non-empty; the date string
        // is converted by dateStr2Moments.
        holder.setText(R.id.tv_circle_date, DateFormatUtils.dateStr2Moments(item.createTime))
            .setText(R.id.tv_circle_location, item.position)
            .setText(R.id.tv_circle_shareNum, "${CommonUtils.formatNum(item.forwardCount)}")
            .setVisible(R.id.tv_circle_location, !item.position.isNullOrEmpty())

        holder.getViewOrNull<FoldTextView>(R.id.tv_circle_content)?.let {
            // Folds the body to 3 lines measured against the full screen width minus 20dp; null
            // content is passed as an empty string and the view is then hidden.
            it.setContent(item.content ?: "", 3, DisplayUtils.realWidth() - it.dp2px(20))
            it.visibility = if (item.content.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        // Label is the first text only when isFocus is 0; selection needs exactly 1, so a value
        // such as 2 shows the second label without the selected state.
        holder.getViewOrNull<TextView>(R.id.tv_circle_focus)?.let { textView ->
            textView.text = if (item.isFocus == 0) "关注" else "已关注"
            textView.isSelected = item.isFocus == 1
            // Ids are compared as strings against the stored user id, so the follow button is
            // hidden on the viewer's own posts.
            if (item.userId.toString() != SPUtils.getUserId()) {
                textView.setVisible()
            } else {
                textView.setInVisible()
            }
        }
        // The pinned-follow marker is always hidden in this history list.
        holder.setVisible(R.id.tv_circle_focus_toped, false)
        holder.getViewOrNull<TextView>(R.id.tv_circle_praiseNum)?.let {
            it.text = "${CommonUtils.formatNum(item.favorCount)}"
            it.isSelected = item.isFavor == 1
        }

        // Turns every URL in postPic into one ImageInfo; a null postPic gives an empty list and
        // therefore an empty grid.
        holder.getViewOrNull<NineGridView>(R.id.ngv_circle_img)?.let {
            val imagesList = ArrayList<ImageInfo>()
            item.postPic?.forEach {
                val info = ImageInfo()
                info.thumbnailUrl = it
                info.bigImageUrl = it
                // Every image gets the same fixed 1080x720 size, whatever the real picture is.
                info.imageViewWidth = 1080
                info.imageViewHeight = 720
                imagesList.add(info)
            }
            // Single-image sizing applies only when there is exactly one picture; with two or more
            // the grid's own layout is used.
            if (imagesList.size == 1) {
                // picType "2" gives a 150dp wide 2:3 tile, "1" a 180dp wide 3:2 tile, and any
                // other value, null included, a 180dp square.
                if (item.picType == "2") {
                    it.setSingleImageWidth(it.dp2px(150))
                    it.setSingleImageRatio(2f / 3)
                } else if (item.picType == "1") {
                    it.setSingleImageWidth(it.dp2px(180))
                    it.setSingleImageRatio(3f / 2)
                } else {
                    it.setSingleImageWidth(it.dp2px(180))
                    it.setSingleImageRatio(1f / 1)
                }
            }
            // A fresh adapter is set on each bind, replacing the images left over from the row's
            // previous item.
            it.adapter = NineGridViewClickAdapter(it.context, imagesList)
        }

        // The more-operations button is hidden on every moments row built by this helper.
        holder.getViewOrNull<View>(R.id.iv_circle_moreOperation)?.setInVisible()
    }

    /**
     * Binds a praised video moment: the same header, text, follow and counts as the image moment,
     * plus a sized cover and a formatted duration.
     */
    fun data2MomentsVideoView(holder: BaseViewHolder, item: PraiseHistory) {
        ImageLoader.load(holder.getViewOrNull<ImageView>(R.id.civ_circle_avatar), item.avatar)
        holder.getViewOrNull<NickNameView>(R.id.nnv_circle_nickname)?.let {
            it.setNickName(item.nickname)
            it.setIsVip(item.role)
            it.setIsOnlineVip(item.vipOnline == 1)
        }
        holder.getViewOrNull<FlowLayout>(R.id.flowlayout_circle_topicName)?.let { flowLayout ->
            val tags = item.talkByMsg?.map { it.talkName }
            flowLayout.createTag(tags, R.layout.tag_flowlayout_circle_talkname)
            flowLayout.setOnTagClickListener { _, position, _ ->
                TopicDetailActivity.launch(holder.itemView.context, item.talkByMsg?.get(position)?.talkId.toString())
            }
        }
        holder.setText(R.id.tv_circle_date, DateFormatUtils.dateStr2Moments(item.createTime))
            .setText(R.id.tv_circle_location, item.position)
            .setText(R.id.tv_circle_shareNum, "${CommonUtils.formatNum(item.forwardCount)}")
            .setVisible(R.id.tv_circle_location, !item.position.isNullOrEmpty())

        holder.getViewOrNull<FoldTextView>(R.id.tv_circle_content)?.let {
            it.setContent(item.content ?: "", 3, DisplayUtils.realWidth() - it.dp2px(20))
            it.visibility = if (item.content.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        holder.getViewOrNull<TextView>(R.id.tv_circle_focus)?.let { textView ->
            textView.text = if (item.isFocus == 0) "关注" else "已关注"
            textView.isSelected = item.isFocus == 1
            if (item.userId.toString() != SPUtils.getUserId()) {
                textView.setVisible()
            } else {
                textView.setInVisible()
            }
        }
        holder.setVisible(R.id.tv_circle_focus_toped, false)
        holder.getViewOrNull<TextView>(R.id.tv_circle_praiseNum)?.let {
            it.text = "${CommonUtils.formatNum(item.favorCount)}"
            it.isSelected = item.isFavor == 1
        }

        holder.getViewOrNull<RoundedRatioImageView>(R.id.riv_circle_cover)?.let {
            // Uses postCover when it is present and falls back to the postVideo URL when the cover
            // is null or empty.
            it.setImageData(if (item.postCover.isNullOrEmpty()) item.postVideo else item.postCover)
            // videoType 1 gives a 180dp wide 3:2 cover, 2 gives a 150dp wide 2:3 cover, and
            // anything else a 200dp wide 4:3 cover.
            if (item.videoType == 1) {
                it.setWidth(it.dp2px(180))
                it.setRatio(3f / 2)
            } else if (item.videoType == 2) {
                it.setWidth(it.dp2px(150))
                it.setRatio(2f / 3)
            } else {
                it.setWidth(it.dp2px(200))
                it.setRatio(4f / 3)
            }

        }
        // Starts as the raw videoTime text, so non-numeric or empty values are shown unchanged and
        // a null value is passed to setText as is.
        var duration = item.videoTime
        // The isNullOrEmpty check has to come first, because isDigitsOnly returns true for an
        // empty string and toInt would then fail.
        if (!item.videoTime.isNullOrEmpty() && TextUtils.isDigitsOnly(item.videoTime)) {
            // Seconds become zero-padded mm:ss: "125" gives 2 and 5, so "02:05"; "700" gives 11
            // and 40, so "11:40"; minutes of 100 or more are shown unpadded.
            duration = "${item.videoTime!!.toInt() / 60}".let { min ->
                (if (min.toInt() >= 10) min else "0$min")
            } + ":" + "${item.videoTime!!.toInt() % 60}".let { second ->
                (if (second.toInt() >= 10) second else "0$second")
            }
        }
        holder.setText(R.id.tv_circle_duration, duration)
        holder.getViewOrNull<View>(R.id.iv_circle_moreOperation)?.setInVisible()
    }

    /**
     * Binds a moment that shares a course package: header, counts and follow as above, with
     * productName as course name and a fixed tag text in tv_circle_officeTag.
     */
    fun data2MomentsCoursePackageView(holder: BaseViewHolder, item: PraiseHistory) {
        ImageLoader.load(holder.getViewOrNull<ImageView>(R.id.civ_circle_avatar), item.avatar)
        holder.getViewOrNull<NickNameView>(R.id.nnv_circle_nickname)?.let {
            it.setNickName(item.nickname)
            it.setIsVip(item.role)
            it.setIsOnlineVip(item.vipOnline == 1)
        }
        holder.getViewOrNull<FlowLayout>(R.id.flowlayout_circle_topicName)?.let { flowLayout ->
            val tags = item.talkByMsg?.map { it.talkName }
            flowLayout.createTag(tags, R.layout.tag_flowlayout_circle_talkname)
            flowLayout.setOnTagClickListener { _, position, _ ->
                TopicDetailActivity.launch(holder.itemView.context, item.talkByMsg?.get(position)?.talkId.toString())
            }
        }
        // tv_circle_desc is always blanked, and the office tag gets the fixed label, unlike the
        // single-course row where it is empty.
        holder.setText(R.id.tv_circle_date, DateFormatUtils.dateStr2Moments(item.createTime))
            .setText(R.id.tv_circle_location, item.position)
            .setText(R.id.tv_circle_shareNum, "${CommonUtils.formatNum(item.forwardCount)}")
            .setText(R.id.tv_circle_courseName, item.productName)
            .setText(R.id.tv_circle_desc, "")
            .setText(R.id.tv_circle_officeTag, "课程包")
            .setVisible(R.id.tv_circle_location, !item.position.isNullOrEmpty())

        holder.getViewOrNull<FoldTextView>(R.id.tv_circle_content)?.let {
            it.setContent(item.content ?: "", 3, DisplayUtils.realWidth() - it.dp2px(20))
            it.visibility = if (item.content.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        holder.getViewOrNull<TextView>(R.id.tv_circle_focus)?.let { textView ->
            textView.text = if (item.isFocus == 0) "关注" else "已关注"
            textView.isSelected = item.isFocus == 1
            if (item.userId.toString() != SPUtils.getUserId()) {
                textView.setVisible()
            } else {
                textView.setInVisible()
            }
        }
        holder.setVisible(R.id.tv_circle_focus_toped, false)
        holder.getViewOrNull<TextView>(R.id.tv_circle_praiseNum)?.let {
            it.text = "${CommonUtils.formatNum(item.favorCount)}"
            it.isSelected = item.isFavor == 1
        }
        // The course cover comes from item.cover and is loaded only when the layout has
        // riv_circle_img.
        holder.getViewOrNull<ImageView>(R.id.riv_circle_img)?.let { ImageLoader.load(it, item.cover) }
        holder.getViewOrNull<View>(R.id.iv_circle_moreOperation)?.setInVisible()
    }

    /**
     * Binds a moment that shares a single course; identical to the course-package row except that
     * the office tag is left empty.
     */
    fun data2MomentsSingleCourseView(holder: BaseViewHolder, item: PraiseHistory) {
        ImageLoader.load(holder.getViewOrNull<ImageView>(R.id.civ_circle_avatar), item.avatar)
        holder.getViewOrNull<NickNameView>(R.id.nnv_circle_nickname)?.let {
            it.setNickName(item.nickname)
            it.setIsVip(item.role)
            it.setIsOnlineVip(item.vipOnline == 1)
        }
        holder.getViewOrNull<FlowLayout>(R.id.flowlayout_circle_topicName)?.let { flowLayout ->
            val tags = item.talkByMsg?.map { it.talkName }
            flowLayout.createTag(tags, R.layout.tag_flowlayout_circle_talkname)
            flowLayout.setOnTagClickListener { _, position, _ ->
                TopicDetailActivity.launch(holder.itemView.context, item.talkByMsg?.get(position)?.talkId.toString())
            }
        }
        holder.setText(R.id.tv_circle_date, DateFormatUtils.dateStr2Moments(item.createTime))
            .setText(R.id.tv_circle_location, item.position)
            .setText(R.id.tv_circle_shareNum, "${CommonUtils.formatNum(item.forwardCount)}")
            .setText(R.id.tv_circle_courseName, item.productName)
            .setText(R.id.tv_circle_desc, "")
            .setText(R.id.tv_circle_officeTag, "")
            .setVisible(R.id.tv_circle_location, !item.position.isNullOrEmpty())

        holder.getViewOrNull<FoldTextView>(R.id.tv_circle_content)?.let {
            it.setContent(item.content ?: "", 3, DisplayUtils.realWidth() - it.dp2px(20))
            it.visibility = if (item.content.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        holder.getViewOrNull<TextView>(R.id.tv_circle_focus)?.let { textView ->
            textView.text = if (item.isFocus == 0) "关注" else "已关注"
            textView.isSelected = item.isFocus == 1
            if (item.userId.toString() != SPUtils.getUserId()) {
                textView.setVisible()
            } else {
                textView.setInVisible()
            }
        }
        holder.setVisible(R.id.tv_circle_focus_toped, false)
        holder.getViewOrNull<TextView>(R.id.tv_circle_praiseNum)?.let {
            it.text = "${CommonUtils.formatNum(item.favorCount)}"
            it.isSelected = item.isFavor == 1
        }
        holder.getViewOrNull<ImageView>(R.id.riv_circle_img)?.let { ImageLoader.load(it, item.cover) }
        holder.getViewOrNull<View>(R.id.iv_circle_moreOperation)?.setInVisible()
    }

    /**
     * Binds a moment that shares an article: productName is shown as the article title and the
     * author name is blanked.
     */
    fun data2MomentsArticleView(holder: BaseViewHolder, item: PraiseHistory) {
        ImageLoader.load(holder.getViewOrNull<ImageView>(R.id.civ_circle_avatar), item.avatar)
        holder.getViewOrNull<NickNameView>(R.id.nnv_circle_nickname)?.let {
            it.setNickName(item.nickname)
            it.setIsVip(item.role)
            it.setIsOnlineVip(item.vipOnline == 1)
        }
        holder.getViewOrNull<FlowLayout>(R.id.flowlayout_circle_topicName)?.let { flowLayout ->
            val tags = item.talkByMsg?.map { it.talkName }
            flowLayout.createTag(tags, R.layout.tag_flowlayout_circle_talkname)
            flowLayout.setOnTagClickListener { _, position, _ ->
                TopicDetailActivity.launch(holder.itemView.context, item.talkByMsg?.get(position)?.talkId.toString())
            }
        }
        holder.setText(R.id.tv_circle_date, DateFormatUtils.dateStr2Moments(item.createTime))
            .setText(R.id.tv_circle_location, item.position)
            .setText(R.id.tv_circle_shareNum, "${CommonUtils.formatNum(item.forwardCount)}")
            .setText(R.id.tv_circle_articleTitle, item.productName)
            .setText(R.id.tv_circle_authorName, "")
            .setVisible(R.id.tv_circle_location, !item.position.isNullOrEmpty())

        holder.getViewOrNull<FoldTextView>(R.id.tv_circle_content)?.let {
            it.setContent(item.content ?: "", 3, DisplayUtils.realWidth() - it.dp2px(20))
            it.visibility = if (item.content.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        holder.getViewOrNull<TextView>(R.id.tv_circle_focus)?.let { textView ->
            textView.text = if (item.isFocus == 0) "关注" else "已关注"
            textView.isSelected = item.isFocus == 1
            if (item.userId.toString() != SPUtils.getUserId()) {
                textView.setVisible()
            } else {
                textView.setInVisible()
            }
        }
        holder.setVisible(R.id.tv_circle_focus_toped, false)
        holder.getViewOrNull<TextView>(R.id.tv_circle_praiseNum)?.let {
            it.text = "${CommonUtils.formatNum(item.favorCount)}"
            it.isSelected = item.isFavor == 1
        }
        holder.getViewOrNull<ImageView>(R.id.riv_circle_img)?.let { ImageLoader.load(it, item.cover) }
        holder.getViewOrNull<View>(R.id.iv_circle_moreOperation)?.setInVisible()
    }

    /**
     * Opens the detail screen that fits the item's type; an itemType with no branch below does
     * nothing.
     */
    fun gotoDetail(mContext: Context, item: PraiseHistory) {
        // Types 1 and 2 open the article by id, moment types open by msgId, 4 opens a course
        // package by id and 5 an online course by id.
        when (item.itemType) {
            1, 2 -> {
                ExerciseArticleDetailActivity.launch(mContext, item.id.toString())
            }
            // Type 3 opens the moment here, while cancelPraise treats type 3 as a moment comment
            // and sends commentId instead.
            3, 6, 7, 8, 9, 10, 11, 12 -> {
                MomentsDetailActivity.launch(mContext, item.msgId.toString())
            }
            4 -> {
                CoursePackageDetailActivity.launch(mContext, item.id.toString())
            }
            5 -> {
                OnlineFitnessCourseDetailActivity.launch(mContext, item.id.toString())
            }
        }
    }

    /**
     * Withdraws the praise on an item by its type; an unmatched itemType sends no request and
     * neither callback runs, and failBlock defaults to a no-op.
     */
    fun cancelPraise(item: PraiseHistory, successBlock: () -> Unit, failBlock: (String) -> Unit = {}) {
        // Type 1 keys on the article id, types 2 to 5 on commentId, and types 6 to 12 on the
        // moment's msgId.
        when (item.itemType) {
            1 -> cancelArticlePraise(item.id.toString(), successBlock, failBlock)
            2 -> cancelArticleCommentPraise(item.commentId.toString(), successBlock, failBlock)
            3 -> cancelMomentsCommentPraise(item.commentId.toString(), successBlock, failBlock)
            4 -> cancelCoursePackageCommentPraise(item.commentId.toString(), successBlock, failBlock)
            5 -> cancelSingleCourseCommentPraise(item.commentId.toString(), successBlock, failBlock)
            // Every moment variant, whether image, video, course or article share, withdraws
            // through the same moment endpoint.
            6, 7, 8, 9, 10, 11, 12 -> cancelMomentsPraise(item.msgId.toString(), successBlock, failBlock)
        }
    }

    /**
     * Sends the article favor call with the state argument "0" and the stored user id.
     */
    private fun cancelArticlePraise(articleId: String, successBlock: () -> Unit, failBlock: (String) -> Unit = {}) {
        val api = RetrofitService.getAPIService(IExerciseApi::class.java)
        val userId: String = SPUtils.getUserId()
        // Work is subscribed on the io scheduler and observed on the main thread, so both
        // callbacks may touch views.
        api.addFavorSportArticle(articleId, "0", userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // An answer that arrives but is not successful goes to failBlock with the server's
                // messages text.
                if (it.isSuccess) {
                    successBlock()
                } else {
                    failBlock(it.messages)
                }
            }, {
                // Transport or parsing errors reach failBlock too; a throwable without a message
                // is passed as the string "null".
                failBlock(it.message.toString())
            })
    }

    /**
     * Calls favorArticleComment with only the comment id and user id; unlike the article call, no
     * state argument is sent.
     */
    private fun cancelArticleCommentPraise(commentId: String, successBlock: () -> Unit, failBlock: (String) -> Unit = {}) {
        val api = RetrofitService.getAPIService(IExerciseApi::class.java)
        val userId: String = SPUtils.getUserId()
        api.favorArticleComment(commentId, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isSuccess) {
                    successBlock()
                } else {
                    failBlock(it.messages)
                }
            }, {
                failBlock(it.message.toString())
            })
    }

    /**
     * Course-package comments go through favorPlanComment on the same exercise API, with the same
     * threading and callback handling.
     */
    private fun cancelCoursePackageCommentPraise(commentId: String, successBlock: () -> Unit, failBlock: (String) -> Unit = {}) {
        RetrofitService.getAPIService(IExerciseApi::class.java).favorPlanComment(commentId, SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isSuccess) {
                    successBlock()
                } else {
                    failBlock(it.messages)
                }
            }, {
                failBlock(it.message.toString())
            })
    }

    /**
     * Single-course comments use favorComment on the exercise API, with the same result handling
     * as the other requests.
     */
    private fun cancelSingleCourseCommentPraise(commentId: String, successBlock: () -> Unit, failBlock: (String) -> Unit = {}) {
        val api = RetrofitService.getAPIService(IExerciseApi::class.java)
        val userId: String = SPUtils.getUserId()
        api.favorComment(commentId, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isSuccess) {
                    successBlock()
                } else {
                    failBlock(it.messages)
                }
            }, {
                failBlock(it.message.toString())
            })
    }

    /**
     * Moment praises use the circle API's toFavorCoterieMessage keyed by msgId.
     */
    private fun cancelMomentsPraise(msgId: String, successBlock: () -> Unit, failBlock: (String) -> Unit = {}) {
        val api = RetrofitService.getAPIService(ICircleApi::class.java)
        val userId: String = SPUtils.getUserId()
        api.toFavorCoterieMessage(msgId, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isSuccess) {
                    successBlock()
                } else {
                    failBlock(it.messages)
                }
            }, {
                failBlock(it.message.toString())
            })
    }

    /**
     * Moment comments use the circle API's toFavorComment keyed by commentId; this is the path
     * itemType 3 takes.
     */
    private fun cancelMomentsCommentPraise(commentId: String, successBlock: () -> Unit, failBlock: (String) -> Unit = {}) {
        val api = RetrofitService.getAPIService(ICircleApi::class.java)
        val userId: String = SPUtils.getUserId()
        api.toFavorComment(commentId, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isSuccess) {
                    successBlock()
                } else {
                    failBlock(it.messages)
                }
            }, {
                failBlock(it.message.toString())
            })
    }
}
