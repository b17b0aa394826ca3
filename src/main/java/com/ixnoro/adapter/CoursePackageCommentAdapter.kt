/*
 * Binds comment rows for course packages. The rows use the same views and flow as
 * CourseDetailPackageCommentAdapter, but the second line shows the store and the course name, not
 * the coach. convert does full binds. An Int payload of 1 refreshes only the like view, and an
 * avatar tap opens the author's user center. The constructor's type matches one of the companion
 * constants.
 */
package com.ixnoro.adapter

import android.view.View

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.CoursePackageComment
import com.ixnoro.module.UserCenterActivity
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.ImageLoader
import com.ixnoro.widget.NickNameView
import com.ixnoro.widget.ratingbar.AndRatingBar

/**
 * type is a public var, so callers can change it after construction.
 */
class CoursePackageCommentAdapter(var type: Int) :
    BaseLoadMoreQuickAdapter<CoursePackageComment>(R.layout.item_course_package_comment) {
    init {
        addChildClickViewIds(
            R.id.civ_course_package_comment_avatar,
            R.id.tv_course_package_comment_replyNum,
            R.id.tv_course_package_comment_praiseNum,
            R.id.iv_coursePackageComment_report,
            R.id.ll_course_package_comment_root
        )
    }

    override fun convert(holder: BaseViewHolder, item: CoursePackageComment) {
        ImageLoader.load(holder.getViewOrNull(R.id.civ_course_package_comment_avatar), item.avatar)
        // An empty or null shop name is shown as nothing after "门店：".
        val shopName = if (item.shopName.isNullOrEmpty()) "" else item.shopName
        holder.setText(R.id.tv_course_package_comment_date, item.commentTime)
            .setText(R.id.tv_course_package_comment_score, "${item.totalScore}分")
            .setText(R.id.tv_course_package_comment_praiseNum, CommonUtils.formatNum(item.favorNum))
            .setText(R.id.tv_course_package_comment_content, item.content)
            .setText(R.id.tv_course_package_comment_replyNum, if (item.commentNum > 0) "${CommonUtils.formatNum(item.commentNum)}条回复" else "回复")
            .setTextColorRes(R.id.tv_course_package_comment_replyNum, if (item.commentNum > 0) R.color.colorPrimary else R.color.black_heavy)
            .setText(R.id.tv_course_package_comment_packageName, "门店：${shopName}  课程：${item.className}")
        // 点赞
        holder.getViewOrNull<View>(R.id.tv_course_package_comment_praiseNum)?.isSelected = item.isFavor == 1
        holder.getViewOrNull<AndRatingBar>(R.id.ratingbar_course_comment)?.run {
            // A totalScore of 6 gives 6 / 10.0f * 5 = 3.0 stars. Indicator mode blocks users from
            // changing the rating.
            setRating((item.totalScore / 10.0f) * 5)
            setIsIndicator(true)
        }
        // The nickname widget receives the role and joint-card flags plus an online-VIP flag
        // derived from vipOnline == 1.
        holder.getViewOrNull<NickNameView>(R.id.nnv_course_package_comment_nickname)?.run {
            setIsVipOrYearVip(item.role, item.jointCardVip)
            setIsOnlineVip(item.vipOnline == 1)
            setNickName(item.nickname)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        // An empty payload list means a full rebind of the row.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // Subtracting headerLayoutCount turns the adapter position into an index into data.
            val newData = data[position - headerLayoutCount]
            payloads.forEach {
                // Payloads must be Ints; only 1 has an effect.
                when (it as Int) {
                    1 -> {
                        // 点赞
                        holder.getViewOrNull<View>(R.id.tv_course_package_comment_praiseNum)?.isSelected = newData.isFavor == 1
                        holder.setText(R.id.tv_course_package_comment_praiseNum, CommonUtils.formatNum(newData.favorNum))
                    }
                }
            }
        }
    }

    override fun setOnItemChildClick(v: View, position: Int) {
        super.setOnItemChildClick(v, position)
        // The position is used directly as an index into data to find the tapped author's userId.
        when (v.id) {
            R.id.civ_course_package_comment_avatar -> UserCenterActivity.launch(context, data[position].userId.toString())
        }
    }

    /**
     * Values a caller can pass as type: 1 for the course-detail context, 2 for the coach-detail
     * context.
     */
    companion object {
        const val TYPE_COURSE_PACKAGE = 1 // 课程详情
        const val TYPE_COACH_DETAIL = 2 // 教练详情
    }
}
