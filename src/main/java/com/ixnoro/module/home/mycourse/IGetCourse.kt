/*
 * Contract for requesting a page of courses, optionally filtered or appended.
 */
package com.ixnoro.module.home.mycourse

interface IGetCourse {
    fun getCourses(courseType: String? =null,isLoadMore:Boolean)
}
