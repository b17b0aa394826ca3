/*
 * Extends ILoadDataView for items of type T with success and failure callbacks for updating a
 * video report, checking a customer against stores, and booking a course.
 */
package com.ixnoro.module.view.home

import com.framwork.base.ILoadDataView
import com.ixnoro.api.model.home.Store

interface IVideoCourseView<T> : ILoadDataView<T> {

    fun updateVideoReportSuc()

    fun updateVideoReportFail(msg: String?)

    /**
     * On success the callback receives the stores as a read-only List.
     */
    fun checkDustomerSuc(list: List<Store>)

    fun checkDustomerFail(msg: String?)

    /**
     *  视频课程预定成功
     */
    fun  courseBookingSuccess(msg: String?)

    /**
     *  视频课程预定失败
     */
    fun courseBookingFailure(msg: String?)
}
