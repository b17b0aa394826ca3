/*
 * Declares the success and failure callbacks for loading one small-group class detail; the failure
 * message may be null.
 */
package com.ixnoro.module.view.home

import com.framwork.base.IBaseView
import com.ixnoro.api.model.home.small.SmallGroupDetail

interface ISmallCourseDetailView : IBaseView {

    fun smallClassInfoSuc(smallGroupDetail: SmallGroupDetail)

    fun smallClassInfoFail(msg: String?)
}
