/*
 * Loads the list of small groups for the stored user one page at a time and passes each page to an
 * ILoadDataView. getData restarts from page 1, while getMoreData asks for whatever page beginNum
 * points to. Both calls share beginNum, so getMoreData only continues correctly after a getData
 * call has fetched the first page. Each request runs on the io scheduler and reports back on the
 * main thread, bound to the view's lifecycle. The possible outcomes are token failure, data,
 * missing data and server error, and each maps to its own view callback.
 */
package com.ixnoro.presenter.impl.home.small

import android.util.ArrayMap

import com.framwork.base.IBasePresenter
import com.framwork.base.ILoadDataView
import com.framwork.rxbus.RxBus
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.home.small.SmallGroup
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.utils.SPUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class SmallGroupPresenter : IBasePresenter {

    val api: ICourseApi = RetrofitService.getAPIService(ICourseApi::class.java) as ICourseApi

    /**
     * This is the page number sent to the server, and it rises by one after each page with
     * non-null data; for example, getData fetches page 1 and sets it to 2, then getMoreData
     * fetches page 2 and sets it to 3.
     */
    var beginNum = 1
    /**
     * Page size sent with every request.
     */
    val limitNum = 10
    private val rxBus: RxBus?

    private val mView: ILoadDataView<List<SmallGroup>>

    /**
     * Read once in the constructor, so a user id stored later is not seen by this presenter.
     */
    val userId: String

    constructor(rxBus: RxBus?, mView: ILoadDataView<List<SmallGroup>>){
        // If no value is stored under "user_id", the default "" is used.
        val storedUserId = SPUtils.get("user_id", "")
        userId = storedUserId
        this.rxBus = rxBus
        this.mView = mView
    }

    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>?) {
        // Resetting to 1 makes a refresh start over from the first page, however many pages
        // getMoreData has loaded.
        beginNum = 1

        api.smallClassList(beginNum.toString(), limitNum.toString(), userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe(object : Consumer<DataResponse<List<SmallGroup>>?> {
                override fun accept(smallGroupDataResponse: DataResponse<List<SmallGroup>>?) {
                    // The refresh or loading indicator is cleared before the response is examined,
                    // so it stops even when the response is null.
                    hide(isRefresh)
                    if (smallGroupDataResponse == null) {
                        mView.loadDataFailure("No data")
                        return
                    }
                    // Token failure is checked before isSuccess, so it takes precedence over it.
                    if (smallGroupDataResponse.isTokenFailure()) {
                        mView.tokenFailure()

                    }else if (smallGroupDataResponse.isSuccess()) {
                        if(smallGroupDataResponse.data == null){
                            mView.loadDataFailure("No data")
                        }else{
                            mView.loadData(smallGroupDataResponse.data)
                            // The counter only advances after a page with data; a failed or empty
                            // response leaves it unchanged, so the next getMoreData asks for the
                            // same page again.
                            beginNum = beginNum + 1
                        }

                    } else {

                        mView.loadDataFailure(smallGroupDataResponse.getMessages())
                    }

                }

            }, object : Consumer<Throwable> {
                override fun accept(throwable: Throwable) {
                    hide(isRefresh)

                    val error = ErrorHandle.throwableTransform2BaseError(throwable)
                    mView.loadDataFailure(error.message)

                }
            })
    }

    override fun getMoreData(arrayMap: ArrayMap<String, String>?) {
        // Unlike getData, this path never calls finishRefresh or hideLoading, and it does not
        // reset beginNum.
        api.smallClassList(beginNum.toString(), limitNum.toString(), userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe(object : Consumer<DataResponse<List<SmallGroup>>?> {
                override fun accept(smallGroupDataResponse: DataResponse<List<SmallGroup>>?) {

                    if (smallGroupDataResponse == null) {
                        mView.loadMoreFailed("No data")
                        return
                    }
                    if (smallGroupDataResponse.isTokenFailure()) {
                        mView.tokenFailure()
                    } else if (smallGroupDataResponse.isSuccess()) {
                        if(smallGroupDataResponse.data == null){
                            // On a load-more request, null data is treated as the end of the list
                            // rather than as an error; a non-null but empty list still goes to
                            // loadMoreData and advances beginNum.
                            mView.loadNoData()
                        }else{
                            mView.loadMoreData(smallGroupDataResponse.data)
                            beginNum = beginNum + 1
                        }

                    } else {

                        mView.loadMoreFailed(smallGroupDataResponse.getMessages())
                    }

                }

            }, object : Consumer<Throwable> {
                override fun accept(throwable: Throwable) {

                    val error = ErrorHandle.throwableTransform2BaseError(throwable)
                    mView.loadMoreFailed(error.message)

                }
            })
    }

    /**
     * When isRefresh is true, the pull-to-refresh state is ended; otherwise the loading indicator
     * is hidden.
     */
    private fun hide(isRefresh: Boolean) {

        if (isRefresh) {
            mView.finishRefresh()

        } else {
            mView.hideLoading()

        }

    }


}
