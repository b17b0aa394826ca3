/*
 * Pages through the FavorMember list returned by api.getFavorUsers and forwards each page to the
 * view. getData resets paging to page 1, and getMoreData requests the page number in beginNum.
 * Both write currentPage and pageSize into the supplied map. Results arrive on the Android main
 * thread after running on the io scheduler. Only a full page of limitNum entries advances
 * beginNum.
 */
package com.ixnoro.presenter.impl.circle

import android.util.ArrayMap

import com.framwork.rxbus.RxBus
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.circle.FavorMember
import com.ixnoro.module.view.circle.ICirclePostListView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class LikeListPresenter(private val rxBus: RxBus?, private val mView: ICirclePostListView<List<FavorMember>>) : CircleOperationPresenter(rxBus, mView) {

    /**
     * 点赞列表分页起始
     */
    var beginNum = 1

    /**
     * 点赞列表分页长度
     */
    val limitNum = 10

    /**
     * Starting again at page 1 makes a refresh independent of earlier getMoreData calls. isRefresh
     * only picks which indicator the view dismisses.
     */
    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>) {
        beginNum = 1
        arrayMap["currentPage"] = 1.toString()
        arrayMap["pageSize"] = limitNum.toString()
        api.getFavorUsers(arrayMap)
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
                        // The list is taken from the favorUsers field of the response payload, not
                        // from the payload itself, so paging counts only those users.
                        mView.loadData(dataResponse.getData().favorUsers)
                        val hDatas = dataResponse.getData().favorUsers
                        // An empty or null favorUsers on the first page keeps beginNum at 1
                        // without loadNoData. With limitNum 10, 3 users end the list, and 10 users
                        // set beginNum to 2.
                        if (null == hDatas || hDatas.isEmpty()) {
                        } else if (dataResponse.getData().favorUsers.size < limitNum) {
                            mView.loadNoData()
                        } else {
                            beginNum++
                        }
                    } else if (dataResponse.isTokenFailure()) {
                        // On token failure the view is told to handle the expired token and is
                        // also shown the server message as a load failure.
                        mView.tokenFailure()
                        mView.loadDataFailure(dataResponse.messages)
                    } else {
                        mView.loadDataFailure(dataResponse.messages)
                    }
                }, Consumer { throwable ->
                    val error = ErrorHandle.throwableTransform2BaseError(throwable)
                    // After a thrown error the same indicator is cleared as on success, then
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
     * Requests the page in beginNum, which getData or an earlier full page of this method has set.
     */
    override fun getMoreData(arrayMap: ArrayMap<String, String>) {
        arrayMap["currentPage"] = beginNum.toString()
        arrayMap["pageSize"] = limitNum.toString()
        api.getFavorUsers(arrayMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe(Consumer { dataResponse ->
                    if (dataResponse == null) {
                        mView.loadData(null)
                        return@Consumer
                    }
                    if (dataResponse.isSuccess) {
                        mView.loadMoreData(dataResponse.getData().favorUsers)
                        val hDatas = dataResponse.getData().favorUsers
                        // For extra pages, an empty or null favorUsers is treated like a short
                        // page and ends loading.
                        if (null == hDatas || hDatas.isEmpty()) {
                            mView.loadNoData()
                        } else if (dataResponse.getData().favorUsers.size < limitNum) {
                            mView.loadNoData()
                        } else {
                            // Example: three full pages in a row leave beginNum at 4, ready for
                            // the fourth page.
                            beginNum++
                        }
                    } else if (dataResponse.isTokenFailure()) {
                        mView.tokenFailure()
                        mView.loadMoreFailed(dataResponse.messages)
                    } else {
                        mView.loadMoreFailed(dataResponse.messages)
                    }
                }, Consumer { throwable -> val error = ErrorHandle.throwableTransform2BaseError(throwable)
                    // beginNum stays the same on error, so the next getMoreData repeats the failed
                    // page.
                    mView.loadMoreFailed(error.message)
                })
    }

    companion object {
        /**
         * 关注过
         */
        const val FOCUS_HAD = "1"
        /**
         * 未关注
         */
        const val FOCUS_NO = "0"
    }

}
