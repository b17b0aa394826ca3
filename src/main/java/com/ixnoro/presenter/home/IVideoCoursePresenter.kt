/*
 * Declares video-course requests: booking a course, updating a video report for a class and user,
 * and checking a customer by role and user.
 */
package com.ixnoro.presenter.home

import com.framwork.base.IBasePresenter

interface IVideoCoursePresenter : IBasePresenter {

    /**
     *  视频课程预定
     */
    fun courseBooking(classId: String, classShop: String, flag: String, role: String, userId: String)

    fun updateVideoReport(classId: String, userId: String)

    //校验场馆是否有会员资格
    fun checkDustomer(role: String, userId: String)
}
