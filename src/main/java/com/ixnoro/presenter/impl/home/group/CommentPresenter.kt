/*
 * Holds a course API service and paging fields (page size 10, starting page 1) for a view that
 * takes data of any type; neither load method sends a request or calls the view.
 */
package com.ixnoro.presenter.impl.home.group

import android.util.ArrayMap
import com.framwork.base.IBasePresenter
import com.framwork.base.ILoadDataView
import com.framwork.rxbus.RxBus
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.ICourseApi

class CommentPresenter(
    private val rxBus: RxBus?,
    private val mView: ILoadDataView<Any>
) : IBasePresenter {

    val api = RetrofitService.getAPIService(ICourseApi::class.java)

    val limitNum = 10
    var beginNum = 1

    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>?) {

    }

    override fun getMoreData(arrayMap: ArrayMap<String, String>?) {

    }

}
