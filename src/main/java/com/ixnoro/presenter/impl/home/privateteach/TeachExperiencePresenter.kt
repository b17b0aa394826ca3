/*
 * Pages through the CoachExperience list that trialClassByShopId returns for a shop, and looks up
 * a Store from coordinates, for an ITeachExperienceView. getData resets beginNum to 1, shows a
 * loading indicator or ends a refresh, and loads the first page; getMoreData appends the page at
 * the current beginNum. Both paging methods read and advance the shared beginNum, so their order
 * decides which page is fetched. Requests run on the io scheduler and deliver on the main thread;
 * distance is the only call bound to the view's lifetime. A non-token server failure on the first
 * load goes to showNetError, not loadDataFailure.
 */
package com.ixnoro.presenter.impl.home.privateteach

import android.util.ArrayMap

import com.framwork.rxbus.RxBus
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.home.Store
import com.ixnoro.api.model.home.teach.CoachExperience
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.api.server.IUserApi
import com.ixnoro.module.view.home.ITeachExperienceView
import com.ixnoro.presenter.home.ITeachExperiencePresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class TeachExperiencePresenter(private val rxBus: RxBus?,
                               private val mView: ITeachExperienceView<List<CoachExperience>>) : ITeachExperiencePresenter {
    val userApi: IUserApi = RetrofitService.getAPIService(IUserApi::class.java)
    val api: ICourseApi = RetrofitService.getAPIService(ICourseApi::class.java)
    val limitNum = 20//每页多少条
    /**
     * Page cursor shared by getData and getMoreData. It starts at 1, is reset to 1 by getData and
     * grows by one per successful page: after two loadMoreData calls following getData, it reads
     * 4.
     */
    var beginNum = 1

    /**
     * The two trailing arguments are sent as empty strings. A null response or missing data
     * reports no data, while a response that is not successful produces no callback.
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
        // The shop filter comes from the "shopId" map entry, and null is passed when the map is
        // null.
        api.trialClassByShopId(beginNum.toString(), limitNum.toString(), arrayMap?.get("shopId"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<DataResponse<List<CoachExperience>>> {
                    override fun accept(response: DataResponse<List<CoachExperience>>?) {

                        if (response == null) {
                            mView.loadMoreFailed("")
                            return
                        }

                        if (response.isSuccess) {
                            // Moves to the next page as soon as the server reports success, before
                            // checking whether any items came back.
                            beginNum++
                            if (response.data == null || response.data.isEmpty()) {
                                mView.loadNoData()
                                return
                            }

                            mView.loadMoreData(response.data)
                            // Fewer than limitNum items marks the end of the list. A page of 20
                            // keeps paging open, while a page of 7 is appended and then loadNoData
                            // is called.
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
        // Starts every load, including a pull-to-refresh, from the first page again.
        beginNum = 1

        // isRefresh chooses the indicator: a plain load shows and hides the loading view, while a
        // refresh only finishes the refresh in both callbacks.
        if (!isRefresh)
            mView.showLoading()
        api.trialClassByShopId(beginNum.toString(), limitNum.toString(), arrayMap?.get("shopId"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<DataResponse<List<CoachExperience>>> {
                    override fun accept(response: DataResponse<List<CoachExperience>>?) {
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
                            // A missing or empty first page is reported as a load failure with an
                            // empty message, and the cursor stays at 1.
                            if (response.data == null || response.data.isEmpty()) {
                                mView.loadDataFailure("")
                                return
                            }

                            mView.loadData(response.data)
                            if (response.data.size < limitNum)
                                mView.loadNoData()
                            // Advanced only once the first page has been delivered, so getMoreData
                            // continues from page 2.
                            beginNum++
                        } else {
                            // An expired token goes to tokenFailure, and any other failure shows
                            // the view's network-error state without the server's message.
                            if (response.isTokenFailure()) {
                                mView.tokenFailure()
                            } else
                                mView.showNetError()
                        }
                    }
                }, object : Consumer<Throwable> {
                    // Exceptions also clear the loading or refresh state first, then ErrorHandle
                    // converts them into the message shown.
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
