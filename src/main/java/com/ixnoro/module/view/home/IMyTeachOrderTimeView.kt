/*
 * Declares paired success and failure callbacks for private-teaching order steps: loading a
 * comment, loading class info, finishing a class, querying class times, signing in, booking and
 * cancelling. Every failure callback here takes a non-null String, so implementers need no null
 * check.
 */
package com.ixnoro.module.view.home

import com.framwork.base.IBaseView
import com.ixnoro.api.model.home.teach.MyTeachCourse
import com.ixnoro.api.model.home.teach.MyTeachOrderCourse
import com.ixnoro.api.model.home.teach.TeachCommentDetail

interface IMyTeachOrderTimeView : IBaseView {

    fun myCommentInfoSuc(privateTeachComment: TeachCommentDetail)

    fun myCommentInfoFail(msg: String)

    fun myTeacherClassInfoSuc(myTeachCourseInfo: MyTeachCourse)

    fun myTeacherClassInfoFail(msg: String)

    /**
     * This success callback carries no payload, and neither do privateSignSuc,
     * teacherClassBespeakSuc or teacherClassCancelSuc.
     */
    fun overClassSuc()

    fun overClassFail(msg: String)

    fun queryClassTimeByTeacherSuc(myTeachOrderCourse: MyTeachOrderCourse)

    fun queryClassTimeByTeacherFail(msg: String)

    fun privateSignSuc()

    fun privateSignFail(msg: String)

    fun teacherClassBespeakSuc()

    fun teacherClassBespeakFail(msg: String)

    fun teacherClassCancelSuc()

    fun teacherClassCancelFail(msg:String)
}
