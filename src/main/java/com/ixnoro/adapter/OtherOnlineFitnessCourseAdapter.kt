/*
 * Fills an online course row with title, plain-text introduction, publisher, training avatars,
 * cover image and a status icon. Views fetched with getViewOrNull are skipped when absent from the
 * layout.
 */
package com.ixnoro.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.Course
import com.ixnoro.ext.reduceHtmlTag
import com.ixnoro.ext.setImageData
import com.ixnoro.fragments.ExerciseFragment
import com.ixnoro.widget.PraisedPeopleView

class OtherOnlineFitnessCourseAdapter :
        BaseLoadMoreQuickAdapter<Course>(R.layout
                .item_other_online_fitness_course) {
    override fun convert(holder: BaseViewHolder, item: Course) {
        holder.setText(R.id.tv_other_online_fitness_course_title, item.productName)
                .setText(R.id.tv_other_online_fitness_course_description, item.introduce?.reduceHtmlTag())
                .setText(R.id.tv_other_online_fitness_course_publisher, item.nickname)
        // Null entries are filtered out of nowTrainUser before the avatars are added; a null list
        // passes through as null.
        holder.getViewOrNull<PraisedPeopleView>(R.id.ppv_other_online_fitness_course_avatars)
                ?.addAvatar(item.nowTrainUser?.filterNotNull())

        holder.getViewOrNull<ImageView>(R.id.riv_other_online_fitness_course_img)
                ?.setImageData(item.smallCover)
        // limit is turned into an Int, or stays null, before the status icon is handed to
        // ExerciseFragment.bindIcon2Tag.
        ExerciseFragment.bindIcon2Tag(item.limit?.toInt(),
                holder.getViewOrNull<ImageView>(R.id.iv_online_fitness_course_status))
    }
}
