/*
 * Loads a paged list of Talk items from the circle API and hands each page to an ILoadDataView.
 * getData restarts from page 1 and delivers the page through loadData, while getMoreData requests
 * the page held in beginNum and delivers it through loadMoreData. Both write currentPage and
 * pageSize into the caller's map, run the request on the IO scheduler, switch to the main thread
 * and bind to the view's lifecycle. beginNum is the shared cursor and only advances after a full
 * page, so getMoreData pages forward only after getData has run.
 */
package com.ixnoro.presenter.impl.circle

import android.util.ArrayMap
import com.framwork.base.IBasePresenter
import com.framwork.base.ILoadDataView
import com.framwork.rxbus.RxBus
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.circle.Talk
import com.ixnoro.api.server.ICircleApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TopicListPresenter(private val rxBus: RxBus?, private val mView: ILoadDataView<List<Talk>>) : IBasePresenter {
    companion object {
        /**
         * String flag for a topic the user has not followed; FOCUS_HAD marks one already followed.
         */
        const val FOCUS_NO = "0" //未关注
        const val FOCUS_HAD = "1" //已关注
    }

    /**
     * Next page number to request, starting at 1; getData resets it and it grows only when a
     * response holds at least limitNum items.
     */
    var beginNum = 1
    val limitNum = 10
    val api: ICircleApi by lazy { RetrofitService.getAPIService(ICircleApi::class.java) }

    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>) {
        // Resetting before the request makes a refresh fetch page 1 even if earlier loads moved
        // the cursor forward.
        beginNum = 1
        // The caller's map is changed in place, so these keys overwrite any currentPage or
        // pageSize it already held.
        arrayMap["currentPage"] = beginNum.toString()
        arrayMap["pageSize"] = limitNum.toString()
        api.selectTalkList(arrayMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(mView.bindToLife()).subscribe({ response ->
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
                if (null != response.data && response.data.isNotEmpty()) {
                    // A short page marks the end: with limitNum 10, 7 items call loadNoData and
                    // beginNum stays at 1, while 10 items move beginNum from 1 to 2 so getMoreData
                    // asks for page 2.
                    if (response.data.size < limitNum) {
                        mView.loadNoData()
                    } else {
                        beginNum += 1
                    }
                }
            } else if (response.isTokenFailure) {
                // A token failure both notifies the view and reports the message as an ordinary
                // load failure.
                mView.tokenFailure()
                mView.loadDataFailure(response.messages)
            } else {
                mView.loadDataFailure(response.messages)
            }
        }) { throwable ->
            val baseError = ErrorHandle.throwableTransform2BaseError(throwable)
            if (isRefresh) {
                mView.finishRefresh()
            } else {
                mView.hideLoading()
            }
            mView.loadDataFailure(baseError.message)
        }
    }

    override fun getMoreData(arrayMap: ArrayMap<String, String>) {
        // Uses the cursor left by the last full page instead of resetting it.
        arrayMap["currentPage"] = beginNum.toString()
        arrayMap["pageSize"] = limitNum.toString()
        api.selectTalkList(arrayMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(mView.bindToLife()).subscribe({ response ->
            if (response == null) {
                mView.loadData(null)
                return@subscribe
            }
            if (response.isSuccess) {
                mView.loadMoreData(response.data)
                // Unlike getData, a null or empty page here also calls loadNoData.
                if (response.data == null || response.data.isEmpty()) {
                    mView.loadNoData()
                } else {
                    if (response.data.size < limitNum) {
                        mView.loadNoData()
                    } else {
                        beginNum += 1
                    }
                }
            } else if (response.isTokenFailure) {
                mView.tokenFailure()
                mView.loadMoreFailed(response.messages)
            } else {
                mView.loadMoreFailed(response.messages)
            }
        }) { throwable ->
            val baseError = ErrorHandle.throwableTransform2BaseError(throwable)
            // Request or parse errors are turned into a base error whose message goes to
            // loadMoreFailed; no refresh or loading state is touched on this path.
            mView.loadMoreFailed(baseError.message)
        }
    }

}
