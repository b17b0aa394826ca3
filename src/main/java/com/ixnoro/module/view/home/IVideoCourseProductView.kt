/*
 * Declares success and failure callbacks for three video-course steps: loading course types,
 * loading courses, and inserting a course.
 */
package com.ixnoro.module.view.home

import com.framwork.base.IBaseView
import com.ixnoro.api.model.home.video.VideoCourseIntroduction
import com.ixnoro.api.model.home.video.VideoCourseType

interface IVideoCourseProductView : IBaseView {

    fun videoClassTypeSuc(videoCourseTypeList: MutableList<VideoCourseType>)

    fun videoClassTypeFail(msg: String)

    fun videoCourseSuc(videoCourseIntroductionList: MutableList<VideoCourseIntroduction>)

    fun videoCourseFail(msg: String)

    fun insertVideoCourseSuc()

    /**
     * Every failure message in this contract is a non-null String, and insertVideoCourseSuc
     * carries no data.
     */
    fun insertVideoCourseFail(msg: String)
}
