/*
 * Declares one request that loads a small-group class detail by its class id.
 */
package com.ixnoro.presenter.home

import com.framwork.base.IBasePresenter

interface ISmallCourseDetailPresenter: IBasePresenter {

    fun smallClassInfo(classId: String)
}
