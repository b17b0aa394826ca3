/*
 * Loads a circle's members in pages for a post-list view, using the api inherited from
 * CircleOperationPresenter. A first load or refresh restarts at page one and shows the owner
 * followed by that page's members, while a load-more appends only further members. Both calls
 * write currentPage and pageSize into the caller's map, run the request on the IO scheduler and
 * handle the result on the main thread under the view's lifecycle binding. They share the page
 * counter beginNum, which advances only on a full page.
 */
package com.ixnoro.presenter.impl.circle

import android.util.ArrayMap

import com.framwork.rxbus.RxBus
import com.ixnoro.api.DataResponse
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.circle.CircleMember
import com.ixnoro.api.model.circle.CoterieUser
import com.ixnoro.module.view.circle.ICirclePostListView

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CircleMemberListPresenter(private val rxBus: RxBus?, private val mView: ICirclePostListView<List<CoterieUser>>) :
    CircleOperationPresenter(rxBus, mView) {

    val limitNum = 10
    var beginNum = 1

    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>) {
        // Resetting the counter here means that after a full first page, getMoreData continues
        // from page 2.
        beginNum = 1
        arrayMap["currentPage"] = "1"
        arrayMap["pageSize"] = limitNum.toString()
        api.coterieUserList(arrayMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife<DataResponse<CircleMember>>() as ObservableTransformer<DataResponse<CircleMember>, DataResponse<CircleMember>>)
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
                        // The owner is listed first, followed by the members
                        val userList = arrayListOf<CoterieUser>()
                        userList.add(response.data.coterieOwner)
                        userList.addAll(response.data.coterieUserList)
                        mView.loadData(userList)

                        // The size check counts the owner too, and the list always holds at least
                        // the owner entry. E.g. the owner plus 9 members gives 10, so beginNum
                        // becomes 2; the owner plus 5 gives 6, so loadNoData is called.
                        if (!userList.isNullOrEmpty()) {
                            if (userList.size < limitNum) {
                                mView.loadNoData()
                            } else {
                                beginNum++
                            }
                        }
                    } else {
                        // Token failures reach tokenFailure and then loadDataFailure; other
                        // failures reach only loadDataFailure.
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
        api.coterieUserList(arrayMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife<DataResponse<CircleMember>>() as ObservableTransformer<DataResponse<CircleMember>, DataResponse<CircleMember>>)
            .subscribe({ response ->
                if (response == null) {
                    mView.loadData(null)
                    return@subscribe
                }
                if (response.isSuccess) {
                    // The owner is not added again on later pages; only coterieUserList is
                    // appended and counted. E.g. 10 members on page 2 move beginNum to 3, while an
                    // empty list calls loadNoData.
                    mView.loadMoreData(response.data.coterieUserList)
                    if (response.data.coterieUserList.isNullOrEmpty()) {
                        mView.loadNoData()
                    } else {
                        if (response.data.coterieUserList.size < limitNum) {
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
