/*
 * Binds BrowsingHistory records into BaseViewHolder rows for several layouts, cancels saved
 * entries through network calls, and opens the detail screen for an entry. Each data2* method
 * fills one row layout and keeps no state; views the layout lacks are skipped through
 * getViewOrNull. The moments binders share one order of steps: avatar, nickname badges, topic
 * tags, date and location, folded text, follow button, like count, a media block, and a hidden
 * more-operation button. Only the media block differs between them. cancelCollection sends one of
 * four requests on the io scheduler and reports back on the main thread through successBlock or
 * failBlock. gotoDetail routes on itemType while cancelCollection routes on typeId, so the two
 * dispatchers read different fields of the same record.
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
import com.ixnoro.entity.BrowsingHistory
import com.ixnoro.ext.createTag
import com.ixnoro.ext.dp2px
import com.ixnoro.ext.reduceHtmlTag
import com.ixnoro.ext.setImageData
import com.ixnoro.ext.setInVisible
import com.ixnoro.ext.setVisible
import com.ixnoro.fragments.ExerciseFragment
import com.ixnoro.module.CoursePackageDetailActivity
import com.ixnoro.module.ExerciseArticleDetailActivity
import com.ixnoro.module.H5Activity
import com.ixnoro.module.MomentsDetailActivity
import com.ixnoro.module.OnlineFitnessCourseDetailActivity
import com.ixnoro.module.TopicDetailActivity
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.Constant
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
 * A Kotlin object with no fields, so every binder is a plain function call on one shared instance
 * and needs no setup or teardown.
 */
object BrowsingHistoryAdapterHelper {


    /**
     * Offline rows show a fixed type label and put a location label before shopName; the price
     * gets a yen sign in front, so a price of 99 shows as ¥99.
     */
    fun data2OfflineCourseView(holder: BaseViewHolder, item: BrowsingHistory) {
        // getViewOrNull returns null when the bound layout has no such id, which skips this step
        // rather than failing; the setText chain below looks its views up with getView, so those
        // ids must exist.
        holder.getViewOrNull<ImageView>(R.id.riv_browsinghistory_img)
                ?.setImageData(item.cover)
        holder.setText(R.id.tv_browsinghistory_title, item.productName)
                .setText(R.id.tv_browsinghistory_price, "¥${item.price}")
                .setText(R.id.tv_browsinghistory_type, "门店课")
                .setText(R.id.tv_browsinghistory_publisher, "上课地点：${item.shopName}")

    }

    /**
     * Single online course rows show the cover, avatar, limit icon, nickname badges and text
     * stats; the only difference from data2CoursePackageView is that the publisher is the bare
     * nickname here.
     */
    fun data2SingleCourseView(holder: BaseViewHolder, item: BrowsingHistory) {
        holder.getViewOrNull<ImageView>(R.id.civ_browsinghistory_avatar)
                ?.setImageData(item.avatar)
        holder.getViewOrNull<ImageView>(R.id.riv_browsinghistory_img)
                ?.setImageData(item.cover)
        holder.getViewOrNull<ImageView>(R.id.iv_online_fitness_browsinghistory_status)
                ?.let {
                    // The icon's look is decided inside ExerciseFragment.bindIcon2Tag from
                    // item.limit; this helper only passes it the view.
                    ExerciseFragment.bindIcon2Tag(item.limit, it)
                }
        holder.getViewOrNull<NickNameView>(R.id.nnv_browsinghistory_nickname)
                ?.let {
                    // Badges are set before the name; vipOnline counts as online VIP only when it
                    // is exactly 1, so 0, 2 or any other value clears it.
                    it.setIsVipOrYearVip(item.role, item.jointCardVip)
                    it.setIsOnlineVip(item.vipOnline == 1)
                    it.setNickName(item.nickname)
                }
        holder.setText(R.id.tv_browsinghistory_title, item.productName)
                .setText(R.id.tv_browsinghistory_score, "${item.averageScore}分")
                .setText(R.id.tv_browsinghistory_description, item.introduce.reduceHtmlTag())
                .setText(R.id.tv_browsinghistory_publisher, item.nickname)
                .setText(
                        R.id.tv_browsinghistory_trainNum,
                        "${CommonUtils.formatNum(item.trainNum)}人练过"
                )

    }

    fun data2CoursePackageView(holder: BaseViewHolder, item: BrowsingHistory) {
        holder.getViewOrNull<ImageView>(R.id.civ_browsinghistory_avatar)
                ?.setImageData(item.avatar)
        holder.getViewOrNull<ImageView>(R.id.riv_browsinghistory_img)
                ?.setImageData(item.cover)
        holder.getViewOrNull<ImageView>(R.id.iv_online_fitness_browsinghistory_status)
                ?.let {
                    ExerciseFragment.bindIcon2Tag(item.limit, it)
                }
        holder.getViewOrNull<NickNameView>(R.id.nnv_browsinghistory_nickname)
                ?.let {
                    it.setIsVipOrYearVip(item.role, item.jointCardVip)
                    it.setIsOnlineVip(item.vipOnline == 1)
                    it.setNickName(item.nickname)
                }
        holder.setText(R.id.tv_browsinghistory_title, item.productName)
                .setText(R.id.tv_browsinghistory_score, "${item.averageScore}分")
                .setText(R.id.tv_browsinghistory_description, item.introduce.reduceHtmlTag())
                .setText(R.id.tv_browsinghistory_publisher, "${item.nickname}·课程包")
                .setText(
                        R.id.tv_browsinghistory_trainNum,
                        "${CommonUtils.formatNum(item.trainNum)}人练过"
                )

    }

    /**
     * Article rows use the tv_article_filter_* ids, not the browsinghistory ones, and read title
     * and content instead of productName and introduce.
     */
    fun data2ArticleView(holder: BaseViewHolder, item: BrowsingHistory) {
        holder.getViewOrNull<ImageView>(R.id.civ_browsinghistory_avatar)
                ?.setImageData(item.avatar)
        holder.getViewOrNull<NickNameView>(R.id.nnv_browsinghistory_nickname)
                ?.let {
                    it.setIsVipOrYearVip(item.role, item.jointCardVip)
                    it.setIsOnlineVip(item.vipOnline == 1)
                    it.setNickName(item.nickname)
                }
        holder.setText(R.id.tv_article_filter_title, item.title)
                .setText(R.id.tv_article_filter_description, item.content.reduceHtmlTag())
                .setText(R.id.tv_article_filter_publisher, item.nickname)
                .setText(
                        R.id.tv_article_filter_trainedNum,
                        "有用(${CommonUtils.formatNum(item.favorNum)})"
                )
        // The cover is bound after the text, and the step is skipped when the layout has no
        // riv_article_filter_img.
        holder.getViewOrNull<ImageView>(R.id.riv_article_filter_img)?.setImageData(item.cover)

    }

    /**
     * Goods rows read coverPic, spuName and minPrice, fields that no other binder here uses.
     */
    fun data2CollectGoodsView(holder: BaseViewHolder, item: BrowsingHistory) {
        holder.getViewOrNull<ImageView>(R.id.iv_collect_goods_image)
                ?.setImageData(item.coverPic)
        holder.setText(R.id.tv_collect_name, item.spuName)
        holder.setText(R.id.tv_collect_price, "￥${item.minPrice}")
    }

    /**
     * Image-and-text moments follow the shared moments steps; their media block is a NineGridView
     * built from postPic.
     */
    fun data2MomentsImageTextView(holder: BaseViewHolder, item: BrowsingHistory) {
        // The lookup result goes straight to ImageLoader.load, so a layout without the avatar view
        // passes it null.
        ImageLoader.load(holder.getViewOrNull(R.id.civ_circle_avatar), item.avatar)

        holder.getViewOrNull<NickNameView>(R.id.nnv_circle_nickname)?.apply {
            setNickName(item.nickname)
            setIsVipOrYearVip(item.role, item.jointCardVip)
            setIsOnlineVip(item.vipOnline == 1)
        }

        // The click listener is attached to the FlowLayout that apply returns, so no listener is
        // set when the layout has no tag view.
        holder.getViewOrNull<FlowLayout>(R.id.flowlayout_circle_topicName)?.apply {
            // Tag labels are built from talkByMsg in list order, so tag position N is
            // talkByMsg[N]; this is what lets the click handler index the list by position.
            val topicNames = item.talkByMsg.map { it.talkName }
            this.createTag(topicNames, R.layout.tag_flowlayout_circle_talkname)
        }?.setOnTagClickListener { _, position, _ ->
            TopicDetailActivity.launch(holder.itemView.context, item.talkByMsg[position].talkId.toString())
        }
        // tv_circle_location receives the text even when position is null or empty and is then
        // hidden by the setVisible at the end of the chain; shareNum shows formatNum of
        // forwardCount.
        holder.setText(R.id.tv_circle_date, DateFormatUtils.dateStr2Moments(item.createTime))
                .setText(R.id.tv_circle_location, item.position)
                .setText(R.id.tv_circle_shareNum, CommonUtils.formatNum(item.forwardCount).toString())
                .setVisible(R.id.tv_circle_location, !item.position.isNullOrEmpty())

        holder.getViewOrNull<FoldTextView>(R.id.tv_circle_content)?.apply {
            // A null content becomes an empty string for setContent, and the view is then set
            // GONE. The other two arguments are 3 and the display's real width minus 20dp.
            setContent(item.content ?: "", 3, DisplayUtils.realWidth() - dp2px(20))
            visibility = if (item.content.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        holder.getViewOrNull<TextView>(R.id.tv_circle_focus)?.apply {
            // Every isFocus value other than 0 reads 已关注, but the selected state is set only for
            // exactly 1, so a value of 2 shows 已关注 without being selected.
            text = if (item.isFocus == 0) "关注" else "已关注"
            isSelected = item.isFocus == 1
            // The follow button is made invisible when the poster's userId, as a string, equals
            // the user id stored in SPUtils.
            if (item.userId.toString() != SPUtils.getUserId()) setVisible() else setInVisible()
        }
        // In every moments binder the pinned variant of the follow button is set hidden.
        holder.setVisible(R.id.tv_circle_focus_toped, false)

        holder.getViewOrNull<TextView>(R.id.tv_circle_praiseNum)?.apply {
            text = CommonUtils.formatNum(item.favorCount).toString()
            // The like count is marked selected only when isFavor is exactly 1.
            isSelected = item.isFavor == 1
        }

        holder.getViewOrNull<NineGridView>(R.id.ngv_circle_img)?.apply {
            // Each postPic URL becomes one ImageInfo that serves as both thumbnail and large
            // image; a null postPic leaves the list empty.
            val imageInfos = mutableListOf<ImageInfo>()
            item.postPic?.forEach {
                ImageInfo().apply {
                    thumbnailUrl = it
                    bigImageUrl = it
                    // Every ImageInfo gets the same fixed 720 by 1080 size, not the size of its
                    // own picture.
                    imageViewHeight = 720
                    imageViewWidth = 1080
                }.let { info ->
                    imageInfos.add(info)
                }
            }
            // 单张图片时按 picType 设置宽度和宽高比
            if (imageInfos.size == 1) {
                // Size is set only when there is exactly one image. picType "2" gives 150dp with
                // ratio 2/3 (about 0.67); "1" gives 180dp with 3/2; any other value, null
                // included, gives 180dp at 1.0. With zero or two or more images none of these
                // setters runs.
                if (item.picType == "2") {
                    setSingleImageWidth(dp2px(150))
                    setSingleImageRatio(2 / 3F)
                } else if (item.picType == "1") {
                    setSingleImageWidth(dp2px(180))
                    setSingleImageRatio(3 / 2F)
                } else {
                    setSingleImageWidth(dp2px(180))
                    setSingleImageRatio(1F)
                }
            }
            // Each bind creates a new click adapter around the list just built.
            adapter = NineGridViewClickAdapter(this.context, imageInfos)

        }

        // History rows always hide the more-operation button.
        holder.getViewOrNull<View>(R.id.iv_circle_moreOperation)?.apply {
            setInVisible()
        }

    }

    /**
     * Video moments follow the same steps as data2MomentsImageTextView; their media block is a
     * cover image plus a duration label.
     */
    fun data2MomentsVideoView(holder: BaseViewHolder, item: BrowsingHistory) {
        ImageLoader.load(holder.getViewOrNull(R.id.civ_circle_avatar), item.avatar)

        holder.getViewOrNull<NickNameView>(R.id.nnv_circle_nickname)?.apply {
            setNickName(item.nickname)
            setIsVipOrYearVip(item.role, item.jointCardVip)
            setIsOnlineVip(item.vipOnline == 1)
        }

        holder.getViewOrNull<FlowLayout>(R.id.flowlayout_circle_topicName)?.apply {
            val topicNames = item.talkByMsg.map { it.talkName }
            this.createTag(topicNames, R.layout.tag_flowlayout_circle_talkname)
        }?.setOnTagClickListener { _, position, _ ->
            TopicDetailActivity.launch(holder.itemView.context, item.talkByMsg[position].talkId.toString())
        }
        holder.setText(R.id.tv_circle_date, DateFormatUtils.dateStr2Moments(item.createTime))
                .setText(R.id.tv_circle_location, item.position)
                .setText(R.id.tv_circle_shareNum, CommonUtils.formatNum(item.forwardCount).toString())
                .setVisible(R.id.tv_circle_location, !item.position.isNullOrEmpty())

        holder.getViewOrNull<FoldTextView>(R.id.tv_circle_content)?.apply {
            setContent(item.content ?: "", 3, DisplayUtils.realWidth() - dp2px(20))
            visibility = if (item.content.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        holder.getViewOrNull<TextView>(R.id.tv_circle_focus)?.apply {
            text = if (item.isFocus == 0) "关注" else "已关注"
            isSelected = item.isFocus == 1
            if (item.userId.toString() != SPUtils.getUserId()) setVisible() else setInVisible()
        }
        holder.setVisible(R.id.tv_circle_focus_toped, false)

        holder.getViewOrNull<TextView>(R.id.tv_circle_praiseNum)?.apply {
            text = CommonUtils.formatNum(item.favorCount).toString()
            isSelected = item.isFavor == 1
        }
        holder.getViewOrNull<RoundedRatioImageView>(R.id.riv_circle_cover)?.apply {
            // A null or empty postCover falls back to the postVideo URL as the cover source.
            setImageData(if (item.postCover.isNullOrEmpty()) item.postVideo else item.postCover)
            // videoType 1 gives 180dp at ratio 3/2, 2 gives 150dp at 2/3, and any other value
            // gives 200dp at 4/3.
            if (item.videoType == 1) {
                width = dp2px(180)
                setRatio(3 / 2F)
            } else if (item.videoType == 2) {
                width = dp2px(150)
                setRatio(2 / 3F)
            } else {
                width = dp2px(200)
                setRatio(4 / 3F)
            }
        }
        // Duration text has three cases. A null or empty value passes through unchanged. A
        // digits-only string is read as seconds and shown as mm:ss. Any other string is shown as
        // given.
        holder.setText(
                R.id.tv_circle_duration,
                if (item.videoTime.isNullOrEmpty()) {
                    item.videoTime

                } else {
                    // 纯数字的秒数转换为 mm:ss
                    if (TextUtils.isDigitsOnly(item.videoTime)) {
                        // Worked example: "125" gives 125/60 = 2, padded to "02", then 125%60 = 5,
                        // padded to "05", so the label reads "02:05". Minutes have no cap, so
                        // "6000" gives "100:00".
                        var min = item.videoTime!!.toInt() / 60
                        var s = if (min >= 10) "$min" else "0" + min
                        // min is reused to hold the seconds remainder before it is padded.
                        min = item.videoTime!!.toInt() % 60
                        var second = if (min >= 10) "$min" else "0" + min
                        "$s:$second"
                    } else {
                        item.videoTime
                    }
                }
        )

        holder.getViewOrNull<View>(R.id.iv_circle_moreOperation)?.apply {
            setInVisible()
        }

    }

    /**
     * Single-course moments run the shared steps, then set the course name, a trainee-count line
     * and the creator tag, and load the cover into riv_circle_img.
     */
    fun data2MomentsSingleCourseView(holder: BaseViewHolder, item: BrowsingHistory) {
        ImageLoader.load(holder.getViewOrNull(R.id.civ_circle_avatar), item.avatar)

        holder.getViewOrNull<NickNameView>(R.id.nnv_circle_nickname)?.apply {
            setNickName(item.nickname)
            setIsVipOrYearVip(item.role, item.jointCardVip)
            setIsOnlineVip(item.vipOnline == 1)
        }

        holder.getViewOrNull<FlowLayout>(R.id.flowlayout_circle_topicName)?.apply {
            val topicNames = item.talkByMsg.map { it.talkName }
            this.createTag(topicNames, R.layout.tag_flowlayout_circle_talkname)
        }?.setOnTagClickListener { _, position, _ ->
            TopicDetailActivity.launch(holder.itemView.context, item.talkByMsg[position].talkId.toString())
        }
        holder.setText(R.id.tv_circle_date, DateFormatUtils.dateStr2Moments(item.createTime))
                .setText(R.id.tv_circle_location, item.position)
                .setText(R.id.tv_circle_shareNum, CommonUtils.formatNum(item.forwardCount).toString())
                .setVisible(R.id.tv_circle_location, !item.position.isNullOrEmpty())
        holder.setText(R.id.tv_circle_courseName, item.productName)
        // The desc text is always written but shown only when trainNum is above 0, so zero
        // trainees hides the line.
        holder.setText(
                R.id.tv_circle_desc,
                "${CommonUtils.formatNum(item.trainNum)}人练过这门课程，你也快来加入吧~"
        ).setVisible(R.id.tv_circle_desc, item.trainNum > 0)

        // createUser fills the office tag as is; the course-package binder adds ·课程包 at this step.
        holder.setText(R.id.tv_circle_officeTag, item.createUser)

        holder.getViewOrNull<FoldTextView>(R.id.tv_circle_content)?.apply {
            setContent(item.content ?: "", 3, DisplayUtils.realWidth() - dp2px(20))
            visibility = if (item.content.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        holder.getViewOrNull<TextView>(R.id.tv_circle_focus)?.apply {
            text = if (item.isFocus == 0) "关注" else "已关注"
            isSelected = item.isFocus == 1
            if (item.userId.toString() != SPUtils.getUserId()) setVisible() else setInVisible()
        }
        holder.setVisible(R.id.tv_circle_focus_toped, false)

        holder.getViewOrNull<TextView>(R.id.tv_circle_praiseNum)?.apply {
            text = CommonUtils.formatNum(item.favorCount).toString()
            isSelected = item.isFavor == 1
        }
        holder.getViewOrNull<ImageView>(R.id.riv_circle_img)?.apply {
            ImageLoader.load(this, item.cover)
        }

        holder.getViewOrNull<View>(R.id.iv_circle_moreOperation)?.apply {
            setInVisible()
        }
    }


    /**
     * Course-package moments match data2MomentsSingleCourseView except for the ·课程包 suffix on the
     * office tag.
     */
    fun data2MomentsCoursePackageView(holder: BaseViewHolder, item: BrowsingHistory) {
        ImageLoader.load(holder.getViewOrNull(R.id.civ_circle_avatar), item.avatar)

        holder.getViewOrNull<NickNameView>(R.id.nnv_circle_nickname)?.apply {
            setNickName(item.nickname)
            setIsVipOrYearVip(item.role, item.jointCardVip)
            setIsOnlineVip(item.vipOnline == 1)
        }

        holder.getViewOrNull<FlowLayout>(R.id.flowlayout_circle_topicName)?.apply {
            val topicNames = item.talkByMsg.map { it.talkName }
            this.createTag(topicNames, R.layout.tag_flowlayout_circle_talkname)
        }?.setOnTagClickListener { _, position, _ ->
            TopicDetailActivity.launch(holder.itemView.context, item.talkByMsg[position].talkId.toString())
        }
        holder.setText(R.id.tv_circle_date, DateFormatUtils.dateStr2Moments(item.createTime))
                .setText(R.id.tv_circle_location, item.position)
                .setText(R.id.tv_circle_shareNum, CommonUtils.formatNum(item.forwardCount).toString())
                .setVisible(R.id.tv_circle_location, !item.position.isNullOrEmpty())
        holder.setText(R.id.tv_circle_courseName, item.productName)
        holder.setText(
                R.id.tv_circle_desc,
                "${CommonUtils.formatNum(item.trainNum)}人练过这门课程，你也快来加入吧~"
        ).setVisible(R.id.tv_circle_desc, item.trainNum > 0)
        holder.setText(R.id.tv_circle_officeTag, "${item.createUser}·课程包")

        holder.getViewOrNull<FoldTextView>(R.id.tv_circle_content)?.apply {
            setContent(item.content ?: "", 3, DisplayUtils.realWidth() - dp2px(20))
            visibility = if (item.content.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        holder.getViewOrNull<TextView>(R.id.tv_circle_focus)?.apply {
            text = if (item.isFocus == 0) "关注" else "已关注"
            isSelected = item.isFocus == 1
            if (item.userId.toString() != SPUtils.getUserId()) setVisible() else setInVisible()
        }
        holder.setVisible(R.id.tv_circle_focus_toped, false)

        holder.getViewOrNull<TextView>(R.id.tv_circle_praiseNum)?.apply {
            text = CommonUtils.formatNum(item.favorCount).toString()
            isSelected = item.isFavor == 1
        }
        holder.getViewOrNull<ImageView>(R.id.riv_circle_img)?.apply {
            ImageLoader.load(
                    this@apply, item.cover
            )
        }

        holder.getViewOrNull<View>(R.id.iv_circle_moreOperation)?.apply {
            setInVisible()
        }
    }

    /**
     * Article moments use productName as the article title and createUser as the author name, then
     * run the shared steps and load the cover.
     */
    fun data2MomentsArticleView(holder: BaseViewHolder, item: BrowsingHistory) {
        ImageLoader.load(holder.getViewOrNull(R.id.civ_circle_avatar), item.avatar)

        holder.getViewOrNull<NickNameView>(R.id.nnv_circle_nickname)?.apply {
            setNickName(item.nickname)
            setIsVipOrYearVip(item.role, item.jointCardVip)
            setIsOnlineVip(item.vipOnline == 1)
        }

        holder.getViewOrNull<FlowLayout>(R.id.flowlayout_circle_topicName)?.apply {
            val topicNames = item.talkByMsg.map { it.talkName }
            this.createTag(topicNames, R.layout.tag_flowlayout_circle_talkname)
        }?.setOnTagClickListener { _, position, _ ->
            TopicDetailActivity.launch(holder.itemView.context, item.talkByMsg[position].talkId.toString())
        }
        holder.setText(R.id.tv_circle_date, DateFormatUtils.dateStr2Moments(item.createTime))
                .setText(R.id.tv_circle_location, item.position)
                .setText(R.id.tv_circle_shareNum, CommonUtils.formatNum(item.forwardCount).toString())
                .setVisible(R.id.tv_circle_location, !item.position.isNullOrEmpty())
        holder.setText(R.id.tv_circle_articleTitle, item.productName)
        holder.setText(R.id.tv_circle_authorName, item.createUser)

        holder.getViewOrNull<FoldTextView>(R.id.tv_circle_content)?.apply {
            setContent(item.content ?: "", 3, DisplayUtils.realWidth() - dp2px(20))
            visibility = if (item.content.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        holder.getViewOrNull<TextView>(R.id.tv_circle_focus)?.apply {
            text = if (item.isFocus == 0) "关注" else "已关注"
            isSelected = item.isFocus == 1
            if (item.userId.toString() != SPUtils.getUserId()) setVisible() else setInVisible()
        }
        holder.setVisible(R.id.tv_circle_focus_toped, false)

        holder.getViewOrNull<TextView>(R.id.tv_circle_praiseNum)?.apply {
            text = CommonUtils.formatNum(item.favorCount).toString()
            isSelected = item.isFavor == 1
        }
        holder.getViewOrNull<ImageView>(R.id.riv_circle_img)?.apply {
            ImageLoader.load(this, item.cover)
        }

        holder.getViewOrNull<View>(R.id.iv_circle_moreOperation)?.apply {
            setInVisible()
        }

    }

    /**
     * Routes on typeId: 1, 2, 5008 and 5009 each send their own request with item.id as text. Any
     * other typeId matches no branch, so neither successBlock nor failBlock is ever called.
     */
    fun cancelCollection(
            item: BrowsingHistory,
            successBlock: () -> Unit,
            failBlock: (String) -> Unit = {}
    ) {
        when (item.typeId) {
            1 -> {
                cancelArticleCollection(item.id.toString(), successBlock, failBlock)
            }
            2 -> {
                cancelMomentsCollection(item.id.toString(), successBlock, failBlock)
            }
            5008 -> {
                //单课
                cancelSingleCourseCollection(item.id.toString(), successBlock, failBlock)
            }
            5009 -> {
                //课程包
                cancelCoursePackageCollection(item.id.toString(), successBlock, failBlock)
            }
        }
    }

    /**
     * Every cancel* method follows one pattern. It gets the API from RetrofitService, sends the id
     * with SPUtils.getUserId(), runs on the io scheduler and observes on the main thread, so both
     * callbacks run on the UI thread.
     */
    private fun cancelCoursePackageCollection(
            coursePacketId: String,
            successBlock: () -> Unit,
            failBlock: (String) -> Unit = {}
    ) {
        // The packet id and the stored user id go to addLikeCoursePacket.
        RetrofitService.getAPIService(IExerciseApi::class.java).addLikeCoursePacket(
                coursePacketId,
                SPUtils.getUserId()
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A reply that arrives but is not isSuccess goes to failBlock with the
                    // server's messages text.
                    if (it.isSuccess) {
                        successBlock()
                    } else {
                        failBlock(it.messages)
                    }
                }, {
                    // Request or parsing errors land here. A Throwable with no message yields the
                    // text "null", because toString is called on the nullable message.
                    failBlock(it.message.toString())
                })
    }

    private fun cancelSingleCourseCollection(
            courseId: String,
            successBlock: () -> Unit,
            failBlock: (String) -> Unit = {}
    ) {
        // This follows the course-package flow, but through addLikeOnlineCourse.
        RetrofitService.getAPIService(IExerciseApi::class.java).addLikeOnlineCourse(
                courseId,
                SPUtils.getUserId()
        )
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

    private fun cancelArticleCollection(
            articleId: String,
            successBlock: () -> Unit,
            failBlock: (String) -> Unit = {}
    ) {
        // This follows the same flow through addLikeSportArticle on IExerciseApi.
        RetrofitService.getAPIService(IExerciseApi::class.java).addLikeSportArticle(
                articleId,
                SPUtils.getUserId()
        )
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

    private fun cancelMomentsCollection(
            postId: String,
            successBlock: () -> Unit,
            failBlock: (String) -> Unit = {}
    ) {
        // Moments go through ICircleApi.addLikeMessage rather than IExerciseApi; the reply
        // handling is the same.
        RetrofitService.getAPIService(ICircleApi::class.java).addLikeMessage(
                postId,
                SPUtils.getUserId()
        )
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
     * Routes on itemType. The moments range 3 to 9 passes msgId rather than id. Values outside the
     * listed branches, 2 among them, open nothing.
     */
    fun gotoDetail(mContext: Context, item: BrowsingHistory) {
        when (item.itemType) {
            1 -> {
                ExerciseArticleDetailActivity.launch(mContext, item.id.toString())
            }
            3, 4, 5, 6, 7, 8, 9 -> {
                MomentsDetailActivity.launch(mContext, item.msgId.toString())
            }
            5008 -> {
                OnlineFitnessCourseDetailActivity.launch(mContext, item.id.toString())
            }
            5009 -> {
                CoursePackageDetailActivity.launch(mContext, item.id.toString())
            }
            800181 -> {
                // Goods open a web page: the shop detail URL is built from spuId and shown in
                // H5Activity with the title 商品详情.
                var url = Constant.AppUrl.getShopDetailGoodsUrl(item.spuId.toString())
                H5Activity.goH5(mContext, url, "商品详情")
            }
        }
    }
}
