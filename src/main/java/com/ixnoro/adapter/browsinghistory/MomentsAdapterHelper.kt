/*
 * Fills the views of a feed row's BaseViewHolder from a MemberPost, split into a header step
 * (avatar, nickname flags, date, follow button, link, folded content), a footer step (topic tags,
 * location and counts) and body steps for each kind of post: image grid, video cover, single
 * course, course package or article. The object keeps no state; every method reads only its
 * arguments plus the stored user id and screen width. Most view lookups use getViewOrNull, so a
 * layout without that view is skipped, and data2HeaderView calls data2TopedPrivateView itself.
 */
package com.ixnoro.adapter.browsinghistory

import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.MemberPost
import com.ixnoro.ext.createTag
import com.ixnoro.ext.dp2px
import com.ixnoro.ext.reduceHtmlTag
import com.ixnoro.ext.setImageData
import com.ixnoro.ext.setInVisible
import com.ixnoro.ext.setVisible
import com.ixnoro.module.H5Activity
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

object MomentsAdapterHelper {


    /** data转换 置顶 仅自己可见 */
    fun data2TopedPrivateView(
        holder: BaseViewHolder,
        item: MemberPost,
        fromUserCenter: Boolean
    ) {
        // Shown only in the user-center context, joining the labels with "·": userTop=1 and
        // isPrivate=1 gives "置顶·仅自己可见", one flag gives that single label, and neither gives empty
        // text on a visible view.
        holder.getViewOrNull<TextView>(R.id.tv_circle_focus_toped)?.let {
            if (fromUserCenter) {
                it.setVisible()
                val list = arrayListOf<String>()
                if (item.userTop == 1) {
                    list.add("置顶")
                }
                if (item.isPrivate == 1) {
                    list.add("仅自己可见")
                }
                it.text = TextUtils.join("·", list)
            } else {
                it.setInVisible()
            }
        }
    }

    fun data2HeaderView(
        holder: BaseViewHolder,
        item: MemberPost,
        fromUserCenter: Boolean,
        whereFrom: String
    ) {
        ImageLoader.load(holder.getViewOrNull<ImageView>(R.id.civ_circle_avatar), item.avatar)
        // whereFrom picks the pin flag passed to the nickname view: "2" uses istop, "3" uses
        // talkTop, and any other value passes 0.
        val isPostTop: Int = when (whereFrom) {
            "2" -> {
                item.istop
            }
            "3" -> {
                item.talkTop
            }
            else -> {
                0
            }
        }
        holder.getViewOrNull<NickNameView>(R.id.nnv_circle_nickname)?.apply {
            setNickName(item.nickname)
            setIsVipOrYearVip(item.role, item.jointCardVip)
            setIsTop(isPostTop)
            setIsOnlineVip(item.vipOnline == 1)
        }
        data2TopedPrivateView(holder, item, fromUserCenter)
        holder.setText(R.id.tv_circle_date, DateFormatUtils.dateStr2Moments(item.createTime))
        holder.getViewOrNull<TextView>(R.id.tv_circle_focus)?.apply {
            // Text and selected state use different tests: isFocus 0 shows "关注", any other value
            // shows "已关注", but the view is selected only for exactly 1.
            text = if (item.isFocus == 0) "关注" else "已关注"
            isSelected = item.isFocus == 1
            //个人中心和本人不显示
            if (fromUserCenter || item.userId.toString() == SPUtils.getUserId()) {
                setInVisible()
            } else {
                setVisible()
            }
        }
        holder.getViewOrNull<TextView>(R.id.tv_circle_toh5)?.apply {
            val isCreateUser = item.isOfficial

            // Visible only for whereFrom "1", "2" or "3" with a non-empty isOfficial, whose value
            // also serves as the base of the opened URL.
            visibility = when (whereFrom) {
                "1", "2", "3" -> {
                    if (isCreateUser.isNullOrEmpty()) View.GONE else View.VISIBLE
                }
                else -> {
                    View.GONE
                }
            }
            // Assigning flags replaces every paint flag, anti-aliasing included, so anti-aliasing
            // must be turned back on after this line.
            paint.flags = Paint.UNDERLINE_TEXT_FLAG //下划线
            paint.isAntiAlias = true
            setOnClickListener {
                if (item.isOfficial.isNullOrEmpty()) return@setOnClickListener
                // The URL is isOfficial followed by "?pk=" with the current user id and
                // "&platform=android", passed with an empty second argument.
                H5Activity.goH5(
                    holder.itemView.context,
                    item.isOfficial + "?pk=" + SPUtils.getUserId() + "&platform=android",
                    ""
                )
            }
        }
        holder.getViewOrNull<FoldTextView>(R.id.tv_circle_content)?.apply {
            // Content is stripped of HTML tags and folded at 3 lines, measured against the screen
            // width minus 20dp, while visibility tests the raw, unstripped content.
            setContent(item.content.reduceHtmlTag(), 3, DisplayUtils.realWidth() - dp2px(20))
            visibility = if (item.content.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    fun data2FooterView(holder: BaseViewHolder, item: MemberPost) {
        // apply returns the FlowLayout itself, so the listener lands on the same view; tags are
        // built from talkByMsg in list order, so the clicked position indexes straight back into
        // talkByMsg.
        holder.getViewOrNull<FlowLayout>(R.id.flowlayout_circle_topicName)?.apply {
            createTag(item.talkByMsg.map { it.talkName }, R.layout.tag_flowlayout_circle_talkname)
        }?.setOnTagClickListener { _, position, _ ->
            val context = holder.itemView.context
            TopicDetailActivity.launch(context, item.talkByMsg[position].talkId.toString())
        }
        //定位
        holder.setText(R.id.tv_circle_location, item.position)
            .setVisible(R.id.tv_circle_location, !item.position.isNullOrEmpty())
            .setText(R.id.tv_circle_shareNum, CommonUtils.formatNum(item.forwardCount))
        holder.getViewOrNull<TextView>(R.id.tv_circle_praiseNum)?.apply {
            text = CommonUtils.formatNum(item.favorCount)
            isSelected = item.isFavor == 1
        }
    }


    fun data2MomentsImageTextView(holder: BaseViewHolder, item: MemberPost) {
        holder.getViewOrNull<NineGridView>(R.id.ngv_circle_img)?.apply {
            // Each URL serves as both thumbnail and large image, and every entry gets the same
            // fixed 720 by 1080 starting size.
            val info = arrayListOf<ImageInfo>()
            item.postPic.orEmpty().forEach {
                val imageInfo = ImageInfo()
                imageInfo.thumbnailUrl = it  // 缩略图
                imageInfo.bigImageUrl = it // 大图
                imageInfo.imageViewHeight = 720 // 初始化ImageView宽高
                imageInfo.imageViewWidth = 1080
                info.add(imageInfo)
            }
            // Sizing applies only to a lone image: picType "2" gives 150dp wide at ratio 2/3, "1"
            // gives 180dp at 3/2, and anything else gives 180dp at 1.
            if (info.size == 1) {
                if (item.picType == "2") {
                    setSingleImageWidth(dp2px(150))
                    setSingleImageRatio(2f / 3f)
                } else if (item.picType == "1") {
                    setSingleImageWidth(dp2px(180))
                    setSingleImageRatio(3f / 2f)
                } else {
                    setSingleImageWidth(dp2px(180))
                    setSingleImageRatio(1f)
                }
            }
            // A new click adapter is built on every bind from the freshly built list.
            adapter = (NineGridViewClickAdapter(context, info))
        }
    }

    fun data2MomentsVideoView(holder: BaseViewHolder, item: MemberPost) {
        holder.getViewOrNull<RoundedRatioImageView>(R.id.riv_circle_cover)?.apply {
            // Falls back to the video URL as the cover source when postCover is null or empty.
            setImageData(if (item.postCover.isNullOrEmpty()) item.postVideo else item.postCover)
            // videoType 1 gives 180dp at ratio 1.5, 2 gives 150dp at 2/3, and any other value
            // gives 200dp at 4/3.
            when (item.videoType) {
                1 -> {
                    //横
                    setWidth(dp2px(180))
                    setRatio(1.5f)
                }
                2 -> {
                    //竖
                    setWidth(dp2px(150))
                    setRatio(2f / 3f)
                }
                else -> {
                    setWidth(dp2px(200))
                    setRatio(4f / 3f)
                }
            }
        }
        var duration = item.videoTime
        // Only an all-digit string of seconds is reformatted as zero-padded minutes and seconds,
        // e.g. "125" gives 2 and 5, so "02:05", and "3600" gives "60:00"; any other string is
        // shown unchanged.
        if (!duration.isNullOrEmpty() && TextUtils.isDigitsOnly(duration)) {
            val min = duration.toInt() / 60
            val second = duration.toInt() % 60
            val minStr = if (min >= 10) "$min" else "0$min"
            val secondStr = if (second >= 10) "$second" else "0$second"
            duration = "$minStr:$secondStr"
        }
        holder.setText(R.id.tv_circle_duration, duration)
    }

    /** 单课 */
    fun data2MomentsSingleCourseView(
        holder: BaseViewHolder,
        item: MemberPost
    ) {
        holder.getViewOrNull<ImageView>(R.id.riv_circle_img)?.setImageData(item.cover)
        // The description reads as the formatted trainNum followed by a phrase inviting the reader
        // to join, and is shown only when trainNum is above zero.
        holder.setText(R.id.tv_circle_courseName, item.productName)
            .setText(R.id.tv_circle_desc, CommonUtils.formatNum(item.trainNum) + "人练过这门课程，你也快来加入吧~")
            .setVisible(R.id.tv_circle_desc, item.trainNum > 0)
            .setText(R.id.tv_circle_officeTag, item.createUser)
    }

    /** 课程包 */
    fun data2MomentsCoursePackageView(holder: BaseViewHolder, item: MemberPost) {
        holder.getViewOrNull<ImageView>(R.id.riv_circle_img)?.setImageData(item.cover)
        // Binds like the single-course view except that the office tag gets "·课程包" appended after
        // createUser.
        holder.setText(R.id.tv_circle_courseName, item.productName)
            .setText(R.id.tv_circle_desc, CommonUtils.formatNum(item.trainNum) + "人练过这门课程，你也快来加入吧~")
            .setVisible(R.id.tv_circle_desc, item.trainNum > 0)
            .setText(R.id.tv_circle_officeTag, item.createUser + "·课程包")
    }

    /** 文章 */
    fun data2MomentsArticleView(holder: BaseViewHolder, item: MemberPost) {
        holder.getViewOrNull<ImageView>(R.id.riv_circle_img)?.setImageData(item.cover)
        // productName fills the article title and createUser fills the author name.
        holder.setText(R.id.tv_circle_articleTitle, item.productName)
            .setText(R.id.tv_circle_authorName, item.createUser)
    }

}
