/*
 * Loads video courses page by page for an IVideoCourseView and also sends three single requests:
 * booking a course, updating a video report and checking a customer's stores. Every request runs
 * on the io scheduler, reports back on the main thread and is bound to the view's lifecycle
 * through bindToLife. getData resets beginNum to 1, and getMoreData continues from it. Both paging
 * calls read the user id from SPUtils each time they run. In every handler, isSuccess is checked
 * before isTokenFailure, and any remaining case becomes the matching failure callback with the
 * server's messages.
 */
package com.ixnoro.presenter.impl.home.video

import android.util.ArrayMap

import com.framwork.rxbus.RxBus
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.home.Store
import com.ixnoro.api.model.home.video.VideoCourse
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.module.view.home.IVideoCourseView
import com.ixnoro.presenter.home.IVideoCoursePresenter
import com.ixnoro.utils.SPUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

open class VideoCoursePresenter : IVideoCoursePresenter {

    val api: ICourseApi = RetrofitService.getAPIService(ICourseApi::class.java) as ICourseApi

    /**
     * beginNum is the page sent to the server; limitNum is both the page size and the threshold
     * below which a first page is treated as the last one.
     */
    var beginNum = 1
    val limitNum = 10
    private val rxBus: RxBus?

    private val mView: IVideoCourseView<List<VideoCourse>>

    constructor(rxBus: RxBus?, mView: IVideoCourseView<List<VideoCourse>>) {
        this.rxBus = rxBus
        this.mView = mView
    }

    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>?) {
        beginNum = 1
        // The user id is re-read on every call, so a change to the stored id is picked up at the
        // next refresh.
        val storedUserId = SPUtils.get("user_id", "")

        api.queryVideoClassList(beginNum.toString(), limitNum.toString(), storedUserId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe(object : Consumer<DataResponse<List<VideoCourse>>?> {
                override fun accept(videoCourseDataResponse: DataResponse<List<VideoCourse>>?) {
                    // The indicator is cleared before the null check, so it stops for every
                    // outcome.
                    hide(isRefresh)
                    if (videoCourseDataResponse == null) {

                        mView.loadDataFailure("无数据")
                        return
                    }

                    if (videoCourseDataResponse.isSuccess) {

                        val videoCourseList: List<VideoCourse>? = videoCourseDataResponse.data

                        // A null or empty first page is reported as a load failure, and beginNum
                        // stays at 1.
                        if (videoCourseList == null || videoCourseList.isEmpty()) {
                            mView.loadDataFailure("无数据")

                        } else {
                            mView.loadData(videoCourseDataResponse.getData())

                            // loadNoData follows loadData only when the first page holds fewer
                            // items than limitNum.
                            if (videoCourseList.size < limitNum) {
                                mView.loadNoData()
                            }

                            // With limitNum 10, a first page of 7 items calls loadData, then
                            // loadNoData because 7 < 10, and beginNum goes from 1 to 2; a full
                            // page of 10 skips loadNoData.
                            beginNum = beginNum + 1
                        }

                    } else if (videoCourseDataResponse.isTokenFailure) {

                        mView.tokenFailure()

                    } else {
                        mView.loadDataFailure(videoCourseDataResponse.getMessages())

                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(throwable: Throwable?) {
                    hide(isRefresh)

                    val error = ErrorHandle.throwableTransform2BaseError(throwable)
                    mView.loadDataFailure(error.message)

                }
            })
    }

    override fun getMoreData(arrayMap: ArrayMap<String, String>?) {

        // No indicator is hidden on this path, and beginNum is used as it stands from earlier
        // calls.
        val storedUserId = SPUtils.get("user_id", "")

        api.queryVideoClassList(beginNum.toString(), limitNum.toString(), storedUserId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe(object : Consumer<DataResponse<List<VideoCourse>>?> {
                override fun accept(videoCourseDataResponse: DataResponse<List<VideoCourse>>?) {

                    if (videoCourseDataResponse == null) {
                        mView.loadMoreFailed("无数据")

                        return
                    }
                    if (videoCourseDataResponse.isSuccess) {
                        val videoCourseList = videoCourseDataResponse.getData()

                        // A null or empty page signals the end of the list and leaves beginNum
                        // unchanged; a short but non-empty page still goes to loadMoreData, so the
                        // end is only signalled by a later empty response.
                        if (videoCourseList == null || videoCourseList.isEmpty()) {
                            mView.loadNoData()
                        } else {
                            mView.loadMoreData(videoCourseDataResponse.getData())

                            beginNum = beginNum + 1
                        }

                    } else if (videoCourseDataResponse.isTokenFailure) {

                        mView.tokenFailure()
                    } else {
                        mView.loadMoreFailed(videoCourseDataResponse.getMessages())

                    }

                }


            }, object : Consumer<Throwable> {
                override fun accept(throwable: Throwable?) {

                    val error = ErrorHandle.throwableTransform2BaseError(throwable)
                    mView.loadMoreFailed(error.message)

                }
            })
    }

    /**
     * The arguments are passed through unchanged, and this call neither reads nor changes the
     * paging state or the loading indicators.
     */
    override fun courseBooking(classId: String, classShop: String, flag: String, role: String, userId: String) {

        api.courseBooking(classId, classShop, flag, role, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe(object : Consumer<DataResponse<Any>> {
                override fun accept(dataResponse: DataResponse<Any>) {
                    if (dataResponse.isSuccess) {
                        // On success the server's messages are passed on as the confirmation text;
                        // the response data is not used.
                        mView.courseBookingSuccess(dataResponse.messages)
                    } else if (dataResponse.isTokenFailure) {
                        mView.tokenFailure()
                    } else {
                        mView.courseBookingFailure(dataResponse.messages)
                    }
                }


            }, object : Consumer<Throwable> {
                override fun accept(throwable: Throwable) {
                    val error = ErrorHandle.throwableTransform2BaseError(throwable)



                    mView.courseBookingFailure(error.message)
                }
            })
    }

    /**
     * Only the outcome of the request matters here; the returned list is never read.
     */
    override fun updateVideoReport(classId: String, userId: String) {

        api.updateVideoReport(classId, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe(object : Consumer<DataResponse<List<VideoCourse>>?> {
                override fun accept(listDataResponse: DataResponse<List<VideoCourse>>?) {
                    if (listDataResponse!!.isSuccess) {
                        mView.updateVideoReportSuc()
                    } else if (listDataResponse.isTokenFailure) {
                        mView.tokenFailure()
                    } else {
                        mView.updateVideoReportFail(listDataResponse.messages)
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(throwable: Throwable) {
                    val error = ErrorHandle.throwableTransform2BaseError(throwable)



                    mView.updateVideoReportFail(error.message)
                }
            })

    }

    /**
     * This asks the server for the stores linked to the given role and user.
     */
    override fun checkDustomer(role: String, userId: String) {
        api.checkDustomer(role, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe(object : Consumer<DataResponse<List<Store>>?> {
                override fun accept(storeListDataResponse: DataResponse<List<Store>>?) {
                    if(storeListDataResponse == null){
                        mView.checkDustomerFail("无数据")
                    }
                    if (storeListDataResponse!!.isSuccess) {

                        val storeList: List<Store>? = storeListDataResponse.data

                        // A successful response with no stores is still reported through
                        // checkDustomerFail, using a text different from the one for a null
                        // response.
                        if (storeList == null || storeList.isEmpty()) {

                            mView.checkDustomerFail("无门店数据")

                        } else {
                            // Only a non-empty store list reaches checkDustomerSuc.
                            mView.checkDustomerSuc(storeListDataResponse.data)

                        }
                    } else if (storeListDataResponse.isTokenFailure) {
                        mView.tokenFailure()
                    } else {
                        mView.checkDustomerFail(storeListDataResponse.messages)
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(throwable: Throwable) {
                    val error = ErrorHandle.throwableTransform2BaseError(throwable)



                    mView.checkDustomerFail(error.message)
                }
            })
    }

    /**
     * Same rule as in the list paging: a refresh ends with finishRefresh, and any other load ends
     * with hideLoading.
     */
    private fun hide(isRefresh: Boolean) {

        if (isRefresh) {

            mView.finishRefresh()
        } else {
            mView.hideLoading()

        }

    }

}
