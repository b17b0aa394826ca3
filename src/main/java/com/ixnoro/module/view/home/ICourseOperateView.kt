/*
 * Declares success and failure callbacks for three single-course operations: booking, queueing,
 * and cancelling a booking or queue entry. Each callback takes a nullable message.
 */
package com.ixnoro.module.view.home

import com.framwork.base.IBaseView

interface ICourseOperateView : IBaseView {

    /**
     *  单独课程预定成功
     */
    fun  classBespeakSuccess(msg: String?)

    /**
     *  单独课程预定失败
     */
    fun classBespeakFailure(msg: String?)

    /**
     *  单独课程排队成功
     */
    fun courseQueueSuccess(msg:String?)

    /**
     * Failure counterpart of courseQueueSuccess; msg may be null.
     */
    fun courseQueueFailure(msg: String?)

    /**
     *  单独课程预定取消成功
     */
    fun cancelBespokeOrQueueSuccess(msg:String?)

    /**
     * Failure counterpart of cancelBespokeOrQueueSuccess; msg may be null.
     */
    fun cancelBespokeOrQueueFailure(msg: String?)

}
