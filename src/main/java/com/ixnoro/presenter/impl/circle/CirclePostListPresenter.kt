/*
 * Loads a paged list of circle posts for a view. getData loads the first page and getMoreData
 * loads later pages; both call selectPostByCoterie with the caller's map after writing currentPage
 * and pageSize into it. beginNum holds the next page and is shared by both methods. getData resets
 * it to 1, and any full page of limitNum items advances it by one, while a shorter page tells the
 * view there is no more data. getMoreData requests whatever page beginNum holds, so it relies on
 * the last full page having advanced it.
 */
package com.ixnoro.presenter.impl.circle

import android.util.ArrayMap

import com.framwork.rxbus.RxBus
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.circle.MemberPost
import com.ixnoro.module.view.circle.ICirclePostListView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Passes rxBus and mView to CircleOperationPresenter, so the follow, like and delete actions and
 * the api service come from there.
 */
class CirclePostListPresenter(private val rxBus: RxBus?, private val mView: ICirclePostListView<List<MemberPost>>) : CircleOperationPresenter(rxBus, mView) {

    // next page to request
    var beginNum: Int = 1
    /**
     * Sent as pageSize; a reply with fewer items than this is treated as the last page.
     */
    val limitNum:Int = 10

    companion object {
        const val FOCUS_HAD = "1"
        const val FOCUS_NO = "0"
    }

    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>) {
        // Reset before the request, so a refresh always starts from page 1 even after getMoreData
        // has advanced the counter.
        beginNum = 1
        // Writes into the caller's map, replacing any existing currentPage or pageSize entries, so
        // the same map carries both the filters and the paging keys.
        arrayMap["currentPage"] = "$beginNum"
        arrayMap["pageSize"] = "$limitNum"
        api.selectPostByCoterie(arrayMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe({
                    // The refresh indicator or the loading view is closed for every reply that
                    // reaches this handler, including a null one.
                    if (isRefresh) {
                        mView.finishRefresh ()
                    } else {
                        mView.hideLoading()
                    }
                    if (it == null) {
                        mView.loadData(null)
                        return@subscribe
                    }
                    when {
                        it.isSuccess -> {
                            mView.loadData(it.data)
                            val data = it.data

                            // Example with limitNum 10: a page of 10 posts moves beginNum from 1
                            // to 2 for the next getMoreData. A page of 7 calls loadNoData and
                            // leaves beginNum at 1. An empty or null page calls neither.
                            if (null != data && data.isNotEmpty()) {
                                //判断加载更多请求
                                if (it.data.size < limitNum) {
                                    mView.loadNoData()
                                } else {
                                    beginNum += 1
                                }
                            }

                        }
                        // Token failure reports both tokenFailure and loadDataFailure, unlike the
                        // parent's actions, which call only tokenFailure.
                        it.isTokenFailure -> {
                            mView.tokenFailure()
                            mView.loadDataFailure(it.messages)
                        }
                        else -> {
                            mView.loadDataFailure(it.messages)
                        }
                    }
                },{
                    // Stream errors also close the refresh or loading state before the failure is
                    // reported.
                    val error = ErrorHandle.throwableTransform2BaseError(it)
                    if (isRefresh) {
                        mView.finishRefresh ()
                    } else {
                        mView.hideLoading()
                    }
                    mView.loadDataFailure(error.message)
                })
    }

    /**
     * Does not reset beginNum; it requests the page left by the last full reply.
     */
    override fun getMoreData(arrayMap: ArrayMap<String, String>) {
        arrayMap["currentPage"] = "$beginNum"
        arrayMap["pageSize"] = "$limitNum"
        api.selectPostByCoterie(arrayMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe ({
                    // A null reply is passed to loadData with null, and this method closes no
                    // loading state.
                    if (it == null) {
                        mView.loadData(null)
                        return@subscribe
                    }
                    when {
                        it.isSuccess -> {
                            mView.loadMoreData(it.data)
                            val data = it.data

                            // Unlike getData, an empty or null page here also calls loadNoData,
                            // which ends further paging.
                            if (null == data || data.isEmpty()) {
                                mView.loadNoData()
                            } else {
                                //判断加载更多请求
                                if (it.data.size < limitNum) {
                                    mView.loadNoData()
                                } else {
                                    beginNum += 1
                                }
                            }
                        }
                        // Token failure reports both tokenFailure and loadMoreFailed.
                        it.isTokenFailure -> {
                            mView.tokenFailure()
                            mView.loadMoreFailed(it.messages)
                        }
                        else -> mView.loadMoreFailed(it.messages)
                    }
                },{
                    val error = ErrorHandle.throwableTransform2BaseError(it)
                    mView.loadMoreFailed(error.message)

                })
    }

}
