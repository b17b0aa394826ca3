/*
 * Handles a course choice in three steps. It clears isSelected on every course in every classList
 * group, marks the adapter items whose classId matches the chosen course, and refreshes the list.
 * Finally it stores the adapter item at the captured position as selectedCourse.
 */
package com.ixnoro.module

import com.ixnoro.entity.ShopCourse

internal class CoachDetailActivityCourseSelectAction(
    private val activity: CoachDetailActivity,
    private val position: Int
) : (ShopCourse?) -> Unit {
    override fun invoke(it: ShopCourse?) {
        for (courses in activity.classList) {
            for (course in courses) {
                course.isSelected = false
            }
        }
        // courseAdapter must already be set when this runs, or the !! throws.
        activity.courseAdapter!!.data.forEach { course ->
            course.isSelected = it?.classId == course.classId
        }
        activity.courseAdapter!!.notifyDataSetChanged()
        activity.selectedCourse = activity.courseAdapter!!.getItem(position)
    }
}
