/*
 * Declares private-teaching order requests for the same steps IMyTeachOrderTimeView has callbacks
 * for: comment info, class info, finishing a class, querying teacher class times, signing in,
 * booking and cancelling.
 */
package com.ixnoro.presenter.home

import com.framwork.base.IBasePresenter

interface IMyTeachOrderPresenter : IBasePresenter {

    fun myCommentInfo(orderId: String)

    fun myTeacherClassInfo(orderId: String, classId: String)

    fun overClass(orderId: String)

    fun queryClassTimeByTeacher(teacherId: String, classId: String, selectDate: String, time: String, orderId: String, userId: String)

    fun privateSign(classId: String, userId: String)

    /**
     * Booking passes begin time, class count and sequence as strings, while teacherClassCancel
     * needs only an id.
     */
    fun teacherClassBespeak(teacherId: String, classId: String, beginTime: String, classCount: String, classSeq: String, orderId: String, userId: String)

    fun teacherClassCancel(id: String)

}
