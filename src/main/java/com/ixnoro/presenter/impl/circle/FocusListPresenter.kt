/*
 * Pages through a CoterieUser list from api.favorList, limitNum entries per request, and feeds
 * each result to the view. getData always starts from page 1 and getMoreData continues from
 * beginNum. Both put currentPage and pageSize into the map passed by the caller, overwriting any
 * earlier values. beginNum moves forward only when a full page arrives, so a short or empty page
 * stops further paging.
 */
package com.ixnoro.presenter.impl.circle

import android.util.ArrayMap

import com.framwork.rxbus.RxBus
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.circle.CoterieUser
import com.ixnoro.module.view.circle.ICirclePostListView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class FocusListPresenter(private val rxBus: RxBus?, private val mView: ICirclePostListView<List<CoterieUser>>) : CircleOperationPresenter(rxBus, mView) {
    /**
     * 好友，关注，粉丝列表分页起始
     */
    var beginNum = 1

    /**
     * 好友，关注，粉丝列表分页长度
     */
    val limitNum = 10

    /**
     * beginNum goes back to 1 before the call, so a pull-to-refresh restarts paging no matter how
     * far getMoreData had advanced.
     */
    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>) {
        beginNum = 1
        arrayMap["currentPage"] = 1.toString()
        arrayMap["pageSize"] = limitNum.toString()
        api.favorList(arrayMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe(Consumer { dataResponse ->
                    if (isRefresh) {
                        mView.finishRefresh()
                    } else {
                        mView.hideLoading()
                    }
                    if (dataResponse == null) {
                        mView.loadData(null)
                        return@Consumer
                    }
                    if (dataResponse.isSuccess) {
                        mView.loadData(dataResponse.getData())
                        val hDatas = dataResponse.getData()
                        // An empty or null result on page 1 keeps beginNum at 1 and does not call
                        // loadNoData. For example, 4 items call loadNoData, and exactly 10 set
                        // beginNum to 2.
                        if (null == hDatas || hDatas.isEmpty()) {
                        } else if (dataResponse.getData()!!.size < limitNum) {
                            mView.loadNoData()
                        } else {
                            beginNum++
                        }
                    } else if (dataResponse.isTokenFailure()) {
                        // Token failure reaches the view twice: tokenFailure for the session, then
                        // loadDataFailure with the server's message.
                        mView.tokenFailure()
                        mView.loadDataFailure(dataResponse.messages)
                    } else {
                        mView.loadDataFailure(dataResponse.messages)
                    }
                }, Consumer { throwable ->
                    val error = ErrorHandle.throwableTransform2BaseError(throwable)
                    // The error path mirrors the success path's cleanup so the refresh or loading
                    // indicator does not stay visible after a network or parsing error.
                    if (isRefresh) {
                        mView.finishRefresh()
                    } else {
                        mView.hideLoading()
                    }
                    mView.loadDataFailure(error.message)
                })
    }

    /**
     * Uses beginNum as left by the last full page, so calling it before getData requests page 1.
     */
    override fun getMoreData(arrayMap: ArrayMap<String, String>) {
        arrayMap["currentPage"] = beginNum.toString()
        arrayMap["pageSize"] = limitNum.toString()
        api.favorList(arrayMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe(Consumer { dataResponse ->
                    if (dataResponse == null) {
                        mView.loadData(null)
                        return@Consumer
                    }
                    if (dataResponse.isSuccess) {
                        mView.loadMoreData(dataResponse.getData())
                        val hDatas = dataResponse.getData()
                        // Any page here with fewer than limitNum items, including none at all,
                        // ends the list through loadNoData.
                        if (null == hDatas || hDatas.isEmpty()) {
                            mView.loadNoData()
                        } else if (dataResponse.getData()!!.size < limitNum) {
                            mView.loadNoData()
                        } else {
                            // Example: after two full pages beginNum is 3, and a third full page
                            // makes it 4 for the following call.
                            beginNum++
                        }
                    } else if (dataResponse.isTokenFailure()) {
                        mView.tokenFailure()
                        mView.loadMoreFailed(dataResponse.messages)
                    } else {
                        mView.loadMoreFailed(dataResponse.messages)
                    }
                }, Consumer { throwable -> val error = ErrorHandle.throwableTransform2BaseError(throwable)
                    // No paging state changes on error, so a retry fetches the same page.
                    mView.loadMoreFailed(error.message)
                })
    }

    companion object {
        /**
         * 粉丝关注过
         */
        const val FOCUS_HAD = "1"
        /**
         * 粉丝未关注
         */
        const val FOCUS_NO = "0"
    }

}
