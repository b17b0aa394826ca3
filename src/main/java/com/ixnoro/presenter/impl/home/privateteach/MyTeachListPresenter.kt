/*
 * Shows the user's private-teaching courses in an ILoadDataView. getData sends one unpaged
 * myTeacherClass request, using the "userId" key, and resets beginNum to 1. On success it shows
 * the whole list and immediately calls loadNoData. getMoreData pages through queryPrivateClass
 * with the "user_id" key, 20 items per page, and advances beginNum only when a full page comes
 * back. Both deliver on the main thread, bound to the view's lifecycle.
 */
package com.ixnoro.presenter.impl.home.privateteach

import android.util.ArrayMap

import com.framwork.base.IBasePresenter
import com.framwork.base.ILoadDataView
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.home.teach.MyTeachCourse
import com.ixnoro.api.server.ICourseApi

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MyTeachListPresenter(private val mView: ILoadDataView<List<MyTeachCourse>>): IBasePresenter {
    val api: ICourseApi = RetrofitService.getAPIService(ICourseApi::class.java)
    /**
     * Page number that getMoreData sends; getData resets it to 1.
     */
    var beginNum = 1
    /**
     * Page size for getMoreData; a shorter page ends paging.
     */
    val limitNum = 20

    /**
     * The indicator is closed before the reply is inspected, as isRefresh selects.
     */
    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>?) {
        beginNum = 1
        val user_id = arrayMap?.get("userId")

        api.myTeacherClass(user_id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife<DataResponse<List<MyTeachCourse>>>())
                .subscribe({ response ->
                    if (isRefresh) {
                        mView.finishRefresh()
                    } else {
                        mView.hideLoading()
                    }

                    // A null reply reports failure with no server message.
                    if (response == null) {
                        mView.loadDataFailure("")
                        return@subscribe
                    }

                    // Success passes the data on even if it is null, and loadNoData always follows
                    // because this request returns the whole list in one reply.
                    if (response.isSuccess) {
                        mView.loadData(response.data)
                        mView.loadNoData()

                    } else if (response.isTokenFailure) {
                        mView.tokenFailure()
                    } else {
                        mView.loadDataFailure(response.messages)
                    }

                }) { throwable ->
                    if (isRefresh) {
                        mView.finishRefresh()
                    } else
                        mView.hideLoading()

                    // ErrorHandle turns the throwable into a base error whose message is shown.
                    val error = ErrorHandle.throwableTransform2BaseError(throwable)
                    mView.loadDataFailure(error.message)
                }

    }

    /**
     * No loading indicator is touched here; the outcome goes through loadMoreData, loadNoData or
     * loadMoreFailed.
     */
    override fun getMoreData(arrayMap: ArrayMap<String, String>?) {
        val stu_id = arrayMap?.get("user_id")
        api.queryPrivateClass(stu_id, beginNum.toString(), limitNum.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife<DataResponse<List<MyTeachCourse>>>())
                .subscribe({ response ->

                    if (response == null) {
                        mView.loadMoreFailed("")
                        return@subscribe
                    }

                    if (response.isSuccess) {

                        // The page is handed to the view before it is checked, so a null or empty
                        // page is delivered too.
                        mView.loadMoreData(response.data)
                        // Paging stops at an empty page or a short one. For example, 15 items
                        // trigger loadNoData and keep beginNum, while 20 items advance beginNum
                        // from 1 to 2.
                        if (response.data == null || response.data!!.isEmpty()) {
                            mView.loadNoData()
                        } else if (response.data!!.size < limitNum) {
                            mView.loadNoData()
                        } else {
                            beginNum++
                        }

                    } else if (response.isTokenFailure) {
                        mView.tokenFailure()
                    } else {
                        mView.loadMoreFailed(response.messages)
                    }

                }) { throwable ->
                        val error = ErrorHandle.throwableTransform2BaseError(throwable)
                        // On error beginNum stays the same, so a retry requests the same page.
                        mView.loadMoreFailed(error.message)
                }
    }
}
