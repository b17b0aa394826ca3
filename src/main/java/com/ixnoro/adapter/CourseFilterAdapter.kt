/*
 * Binds one filtered-course search result per row: title, introduction text with HTML tags
 * stripped, publisher, trained count, average score and cover image. A limit tag icon is set
 * through ExerciseFragment's helper.
 */
package com.ixnoro.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.FilterCourse
import com.ixnoro.ext.reduceHtmlTag
import com.ixnoro.fragments.ExerciseFragment
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.ImageLoader

class CourseFilterAdapter : BaseLoadMoreQuickAdapter<FilterCourse>(R.layout.item_course_filter) {
    override fun convert(holder: BaseViewHolder, item: FilterCourse) {
        holder.setText(R.id.tv_course_filter_title, item.productName)
            .setText(R.id.tv_course_filter_desc, item.introduce.reduceHtmlTag())
            .setText(R.id.tv_course_filter_publisher, item.nickname)
            .setText(R.id.tv_course_filter_trainedNum, "${CommonUtils.formatNum(item.trainNum)}人锻炼过")
            .setText(R.id.tv_course_filter_score, if (item.averageScore < 0) "" else "${item.averageScore}分")
        ImageLoader.load(holder.getViewOrNull(R.id.riv_course_filter), item.cover)
        // The course's limit value picks the tag icon, so the icon logic stays shared with
        // ExerciseFragment.
        ExerciseFragment.bindIcon2Tag(item.limit, holder.getViewOrNull(R.id.iv_course_filter_tag))
    }
}
