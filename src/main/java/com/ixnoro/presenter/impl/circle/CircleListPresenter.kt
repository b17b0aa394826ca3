/*
 * Loads a paged list of circles for a list view. A first load or refresh restarts at page one, and
 * a load-more continues from the page counter. Both calls write currentPage and pageSize into the
 * caller's map, send it to the circle API on the IO scheduler, and handle the reply on the main
 * thread under the view's lifecycle binding. The shared counter beginNum is reset by getData and
 * advanced by either call only when a full page arrives, so getData is expected to run before
 * getMoreData.
 */
package com.ixnoro.presenter.impl.circle

import android.util.ArrayMap

import com.framwork.base.IBasePresenter
import com.framwork.base.ILoadDataView
import com.framwork.rxbus.RxBus
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.circle.Circle
import com.ixnoro.api.server.ICircleApi

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CircleListPresenter(private val rxBus: RxBus?, private val mView: ILoadDataView<List<Circle>>) : IBasePresenter {

    /**
     * Page size; a reply with fewer items than this is taken as the last page.
     */
    val limitNum = 10
    /**
     * Number of the next page that getMoreData requests; it starts at 1 and rises by one for each
     * full page.
     */
    var beginNum = 1
    /**
     * Created on first use, not when the presenter is built.
     */
    val api: ICircleApi by lazy { RetrofitService.getAPIService(ICircleApi::class.java) }

    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>) {
        beginNum = 1
        // The caller's map is changed in place: any currentPage or pageSize it held is
        // overwritten, while its other entries pass through as request filters.
        arrayMap["currentPage"] = "1"
        arrayMap["pageSize"] = limitNum.toString()

        api.selectCoterieListByMap(arrayMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife<DataResponse<List<Circle>>>() as ObservableTransformer<DataResponse<List<Circle>>, DataResponse<List<Circle>>>)
            .subscribe(
                { response ->
                    if (isRefresh) {
                        mView.finishRefresh()
                    } else {
                        mView.hideLoading()
                    }
                    if (response == null) {
                        mView.loadData(null)
                        return@subscribe
                    }
                    if (response.isSuccess) {
                        mView.loadData(response.data)
                        // An empty first page goes to loadData with no further call. E.g. 10
                        // circles move beginNum from 1 to 2, while 7 circles call loadNoData and
                        // leave beginNum at 1.
                        if (!response.data.isNullOrEmpty()) {
                            if (response.data.size < limitNum) {
                                mView.loadNoData()
                            } else {
                                beginNum++
                            }
                        }
                    } else {
                        // On a token failure the view is told both to handle the token and to show
                        // the failure message.
                        if (response.isTokenFailure) {
                            mView.tokenFailure()
                            mView.loadDataFailure(response.messages)
                        } else {
                            mView.loadDataFailure(response.messages)
                        }
                    }
                }) { e ->
                if (isRefresh) {
                    mView.finishRefresh()
                } else {
                    mView.hideLoading()
                }
                mView.loadDataFailure(ErrorHandle.throwableTransform2BaseError(e).message)
            }

    }

    override fun getMoreData(arrayMap: ArrayMap<String, String>) {
        arrayMap["currentPage"] = beginNum.toString()
        arrayMap["pageSize"] = limitNum.toString()
        api.selectCoterieListByMap(arrayMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife<DataResponse<List<Circle>>>() as ObservableTransformer<DataResponse<List<Circle>>, DataResponse<List<Circle>>>)
            .subscribe({ response ->
                if (response == null) {
                    mView.loadData(null)
                    return@subscribe
                }
                if (response.isSuccess) {
                    mView.loadMoreData(response.data)
                    // Here an empty page also ends paging. E.g. with beginNum at 2, a reply of 10
                    // items moves it to 3, while 3 items call loadNoData and leave it at 2.
                    if (response.data.isNullOrEmpty()) {
                        mView.loadNoData()
                    } else {
                        if (response.data.size < limitNum) {
                            mView.loadNoData()
                        } else {
                            beginNum++
                        }
                    }
                } else {
                    if (response.isTokenFailure) {
                        mView.tokenFailure()
                        mView.loadMoreFailed(response.messages)
                    } else {
                        mView.loadMoreFailed(response.messages)
                    }
                }
            }) { e -> mView.loadMoreFailed(ErrorHandle.throwableTransform2BaseError(e).message) }
    }

    companion object {
        const val FOCUS_NO = "0"
        const val FOCUS_HAD = "1"
    }
}
