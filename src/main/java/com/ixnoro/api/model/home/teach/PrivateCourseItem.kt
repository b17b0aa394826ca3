/*
 * Wraps a list of course entries as one adapter item, using the same course view type TeacherClass
 * reports.
 */
package com.ixnoro.api.model.home.teach

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ixnoro.adapter.home.teach.PrivateTeachDetailAdapter

data class PrivateCourseItem(
    val list: List<PrivateCoachDetail.TeacherClass>
) : MultiItemEntity {
    override val itemType: Int
        get() = PrivateTeachDetailAdapter.TEACH_COURSE_RV
}
