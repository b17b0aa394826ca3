/*
 * Declares requests for a coach's detail, that coach's comments, and a purchase.
 */
package com.ixnoro.presenter.home

import android.util.ArrayMap
import com.framwork.base.IBasePresenter

interface IPrivateTeachDetailPresenter : IBasePresenter {

    fun getDetail(teacherId: String)

    fun teacherComment(teacherId: String, assess: String, stuPicFlag: String)

    /**
     * Buy parameters form a String-to-String ArrayMap, unlike the nullable-value map in
     * IBuyPresenter.
     */
    fun buy(map: ArrayMap<String, String>)
}
