/*
 * Loads a paged list of CoterieUser through api.fansList and hands each page to the view. getData
 * restarts at page 1, while getMoreData asks for the page stored in beginNum. Both write
 * currentPage and pageSize into the caller's map in place. Requests run on the io scheduler and
 * report back on the Android main thread, and beginNum is the only state the two methods share.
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

class FansListPresenter(private val rxBus: RxBus?, private val mView: ICirclePostListView<List<CoterieUser>>) : CircleOperationPresenter(rxBus, mView) {
    /**
     * 好友，关注，粉丝列表分页起始
     */
    var beginNum = 1

    /**
     * 好友，关注，粉丝列表分页长度
     */
    val limitNum = 10

    /**
     * Resetting beginNum first means a refresh throws away the progress of earlier getMoreData
     * calls. isRefresh only chooses between ending the refresh and hiding the loading indicator.
     */
    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>) {
        beginNum = 1
        arrayMap["currentPage"] = 1.toString()
        arrayMap["pageSize"] = limitNum.toString()
        api.fansList(arrayMap)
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
                        // A null or empty first page leaves beginNum at 1 and sends no end-of-list
                        // signal. With limitNum 10, a page of 7 calls loadNoData, while a full
                        // page of 10 moves beginNum to 2 for the next getMoreData.
                        if (null == hDatas || hDatas.isEmpty()) {
                        } else if (dataResponse.getData()!!.size < limitNum) {
                            mView.loadNoData()
                        } else {
                            beginNum++
                        }
                    } else if (dataResponse.isTokenFailure()) {
                        // A token failure first lets the view handle the expired token, then still
                        // reports the server message as a load failure.
                        mView.tokenFailure()
                        mView.loadDataFailure(dataResponse.messages)
                    } else {
                        mView.loadDataFailure(dataResponse.messages)
                    }
                }, Consumer { throwable ->
                    val error = ErrorHandle.throwableTransform2BaseError(throwable)
                    // A thrown error gets the same refresh-or-loading cleanup as a response before
                    // ErrorHandle's converted message is shown.
                    if (isRefresh) {
                        mView.finishRefresh()
                    } else {
                        mView.hideLoading()
                    }
                    mView.loadDataFailure(error.message)
                })
    }

    /**
     * Sends the current beginNum without resetting it, so it depends on getData having set up
     * paging. beginNum only advances when this page comes back full.
     */
    override fun getMoreData(arrayMap: ArrayMap<String, String>) {
        arrayMap["currentPage"] = beginNum.toString()
        arrayMap["pageSize"] = limitNum.toString()
        api.fansList(arrayMap)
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
                        // Here an empty or null page also ends the list, unlike the first-page
                        // case in getData.
                        if (null == hDatas || hDatas.isEmpty()) {
                            mView.loadNoData()
                        } else if (dataResponse.getData()!!.size < limitNum) {
                            mView.loadNoData()
                        } else {
                            beginNum++
                        }
                    } else if (dataResponse.isTokenFailure()) {
                        mView.tokenFailure()
                        mView.loadMoreFailed(dataResponse.messages)
                    } else {
                        mView.loadMoreFailed(dataResponse.messages)
                    }
                }, Consumer { throwable -> val error = ErrorHandle.throwableTransform2BaseError(throwable)
                    // beginNum is left as it was on error, so the next call asks for the same page
                    // again.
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
