/*
 * Person detail callbacks that add like, circle list and home page results; unlike ICircleView,
 * the list and info parameters are nullable, so implementers must handle null.
 */
package com.ixnoro.module.view.circle

import com.framwork.base.ILoadDataView
import com.ixnoro.api.model.circle.Circle
import com.ixnoro.api.model.circle.HomePageInfo

interface IPersonDetailView<T> : ILoadDataView<T>,ICircleOperationView {
    //点赞
    fun toLikeSuc()

    fun toLikeFail(msg: String?)

    //版块
    fun selectCoterieListSuc(list: List<Circle>?)
    fun selectCoterieListFail(msg: String?)

    fun homePageInfoSuc(homePageInfo: HomePageInfo?)
    fun homePageInfoFail(msg: String?)
}
