/*
 * Loads a shop's PrivateCoach list page by page for an ITeachExperienceView, and looks up a Store
 * from a latitude and longitude. getData resets beginNum to 1 and loads the first page, showing a
 * loading indicator or ending a pull-to-refresh. getMoreData then requests the current beginNum
 * and appends the result. The two paging methods share beginNum, so calling getMoreData before any
 * getData asks for page 1. Calls run on the io scheduler and deliver on the main thread; of the
 * three, only distance is bound to the view's lifetime. The class is open, so subclasses can reuse
 * this flow.
 */
package com.ixnoro.presenter.impl.home.privateteach

import android.util.ArrayMap

import com.framwork.rxbus.RxBus
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.home.Store
import com.ixnoro.api.model.home.teach.PrivateCoach
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.api.server.IUserApi
import com.ixnoro.module.view.home.ITeachExperienceView
import com.ixnoro.presenter.home.ITeachExperiencePresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

open class PrivateTeachPresenter(private val rxBus: RxBus?,
                                 private val mView: ITeachExperienceView<List<PrivateCoach>>) : ITeachExperiencePresenter {
    val userApi: IUserApi = RetrofitService.getAPIService(IUserApi::class.java)
    val api: ICourseApi = RetrofitService.getAPIService(ICourseApi::class.java)
    val limitNum = 20//每页多少条
    /**
     * Next page to request. getData resets it to 1 and a successful page increments it: after
     * getData loads page 1 it is 2, so the first getMoreData asks for page 2.
     */
    var beginNum = 1

    /**
     * Passes empty strings for the last two arguments of distance. A null response or null data
     * reports a no-data message, and a response that is not successful calls back nothing on the
     * view.
     */
    override fun distance(sLatitude: String, sLongitude: String) {
        userApi.distance(sLatitude, sLongitude, "", "").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe(object : Consumer<DataResponse<Store>> {
                    override fun accept(response: DataResponse<Store>?) {

                        if (response == null) {
                            mView.distanceFail("无数据")
                            return
                        }
                        if (response.isSuccess) {
                            if (response.data == null) {
                                mView.distanceFail("无数据")
                                return
                            }

                            mView.distanceSuc(response.data)
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        val error = ErrorHandle.throwableTransform2BaseError(e)
                        mView.distanceFail(error.message)
                    }
                })
    }

    override fun getMoreData(arrayMap: ArrayMap<String, String>?) {
        // shopId is read from the map; if the map is null, null is passed for it.
        api.teachersByShopId(beginNum.toString(), limitNum.toString(), arrayMap?.get("shopId"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<DataResponse<List<PrivateCoach>>> {
                    override fun accept(response: DataResponse<List<PrivateCoach>>?) {

                        if (response == null) {
                            mView.loadMoreFailed("")
                            return
                        }

                        if (response.isSuccess) {
                            // Incremented on every successful response, empty ones included,
                            // before the data is checked, so an empty page still moves the page
                            // number forward.
                            beginNum++
                            if (response.data == null || response.data.isEmpty()) {
                                // An empty page while appending only signals that there is nothing
                                // more; it is not treated as a failure.
                                mView.loadNoData()
                                return
                            }

                            mView.loadMoreData(response.data)
                            // A short page is taken as the last one. With limitNum 20, a page of
                            // 15 items is appended and then loadNoData is called; a full page of
                            // 20 leaves loading more enabled.
                            if (response.data.size < limitNum)
                                mView.loadNoData()
                        } else {
                            if (response.isTokenFailure()) {
                                mView.tokenFailure()
                            } else
                                mView.loadMoreFailed(response.messages)
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        val error = ErrorHandle.throwableTransform2BaseError(e)
                        mView.loadMoreFailed(error.message)
                    }
                })
    }

    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>?) {
        // Reset before the request, so a refresh always starts from page 1 however far getMoreData
        // had paged.
        beginNum = 1

        // Only a first load shows the loading view. A refresh relies on the refresh widget, which
        // both the success and the error path end.
        if (!isRefresh)
            mView.showLoading()
        api.teachersByShopId(beginNum.toString(), limitNum.toString(), arrayMap?.get("shopId"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<DataResponse<List<PrivateCoach>>> {
                    override fun accept(response: DataResponse<List<PrivateCoach>>?) {
                        // Loading state is cleared before the result is examined, so every
                        // outcome, a null response included, closes the indicator or the refresh.
                        if (!isRefresh) {
                            mView.hideLoading()
                        } else {
                            mView.finishRefresh()
                        }

                        if (response == null) {
                            mView.loadDataFailure("")
                            return
                        }


                        if (response.isSuccess) {
                            // Unlike getMoreData, an empty first page is reported as a failure,
                            // and beginNum is not advanced.
                            if (response.data == null || response.data.isEmpty()) {
                                mView.loadDataFailure("")
                                return
                            }

                            mView.loadData(response.data)
                            if (response.data.size < limitNum)
                                mView.loadNoData()
                            // Advanced only after a non-empty first page, so the next getMoreData
                            // requests page 2.
                            beginNum++
                        } else {
                            if (response.isTokenFailure()) {
                                mView.tokenFailure()
                            } else
                                mView.loadDataFailure(response.messages)
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        if (!isRefresh) {
                            mView.hideLoading()
                        } else {
                            mView.finishRefresh()
                        }
                        val error = ErrorHandle.throwableTransform2BaseError(e)
                        mView.loadDataFailure(error.message)
                    }
                })
    }
}
