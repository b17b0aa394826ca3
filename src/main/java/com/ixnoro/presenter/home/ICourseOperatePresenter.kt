/*
 * Declares booking, queueing and cancelling operations for single classes, plus booking and
 * cancelling for small classes.
 */
package com.ixnoro.presenter.home

import com.framwork.base.IBasePresenter

/**
 * Every method takes only String arguments and returns Unit, so no result comes back from the call
 * itself. Small-class cancelling needs packetId and trailId beyond the ids used for single
 * classes.
 */
interface ICourseOperatePresenter : IBasePresenter {

    /**
     *  单独课程预定
     */
    fun classBespeak(classId: String, classNum: String, userId: String)

    /**
     *  单独课程排队
     */
    fun classQueue(classId: String, classNum: String, userId: String)

    /**
     *  取消单独课程预定或排队
     */
    fun cancelBespokeOrQueue(classId: String, id: String, opFlag: String)

    /**
     *  小班预定
     */
    fun smallClassBespeak(classId: String, classNum: String, userId: String)

    /**
     *  取消小班预定或清退小班
     */
    fun cancelSmallClass(classId: String, id: String, packetId: String, trailId: String, userId: String)
}
