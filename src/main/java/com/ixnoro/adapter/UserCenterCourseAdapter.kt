/*
 * Binds CourseRow items into a load-more course list with a title, the publisher nickname, a
 * formatted training count, a cover image and a status icon. The three texts are set in one
 * chained call, and then the two images are bound.
 */
package com.ixnoro.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.CourseRow
import com.ixnoro.ext.setImageData
import com.ixnoro.fragments.ExerciseFragment
import com.ixnoro.utils.CommonUtils

class UserCenterCourseAdapter @JvmOverloads constructor(resId: Int = R.layout.item_user_center_course)
    : BaseLoadMoreQuickAdapter<CourseRow>(resId) {
    override fun convert(holder: BaseViewHolder, item: CourseRow) {
        holder.setText(R.id.tv_user_center_title, item.productName)
            .setText(R.id.tv_user_center_publisher, item.nickname)
            .setText(R.id.tv_user_center_avatars, CommonUtils.formatNum(item.trainNum) + "人锻炼过")
        holder.getViewOrNull<ImageView>(R.id.riv_user_center_img)
            ?.setImageData(item.cover)
        // The status icon is delegated to ExerciseFragment.bindIcon2Tag with item.limit and the
        // icon view.
        ExerciseFragment.bindIcon2Tag(item.limit, holder.getViewOrNull<ImageView>(R.id.iv_online_fitness_course_status))
    }
}
