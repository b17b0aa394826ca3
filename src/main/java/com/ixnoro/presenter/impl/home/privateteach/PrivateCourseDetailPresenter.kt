/*
 * Loads the detail of a single course for an ILoadDataView. getData takes the course id from the
 * supplied map under COURSE_ID, shows loading, and requests teacherClassInfo on the IO scheduler.
 * The reply is delivered on the main thread, where loading is hidden and the result goes to
 * loadData, tokenFailure or loadDataFailure. getMoreData does nothing.
 */
package com.ixnoro.presenter.impl.home.privateteach

import android.text.TextUtils
import android.util.ArrayMap

import com.framwork.base.IBasePresenter
import com.framwork.base.ILoadDataView
import com.framwork.rxbus.RxBus
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.home.teach.PrivateCourseDetail
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.utils.LogAppUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class PrivateCourseDetailPresenter(private val rxBus: RxBus?, private val mView: ILoadDataView<PrivateCourseDetail>) : IBasePresenter {
    val TAG=PrivateCourseDetailPresenter::class.java.simpleName
    val api = RetrofitService.getAPIService(ICourseApi::class.java)

    /**
     * 加载数据
     *
     * @param isRefresh
     */
    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>?) {
        // A null map, a missing key or an empty id all make the method log and return before
        // showLoading. This means there is never an unmatched loading indicator to hide.
        var courseId= arrayMap?.get(COURSE_ID);
        if (TextUtils.isEmpty(courseId)) {
            LogAppUtil.e(TAG,"courseId==null")
            return;
    }
        // Loading is shown only once the id is valid, and both consumers below hide it first.
        mView.showLoading()
        api.teacherClassInfo(courseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose<DataResponse<PrivateCourseDetail>>(mView.bindToLife())
                .subscribe(Consumer { response: DataResponse<PrivateCourseDetail>? ->
                    run {
                        mView.hideLoading()
                        // A null response and a successful response with null data both end in
                        // loadDataFailure with the same fixed message. loadData therefore only
                        // receives non-null detail.
                        response?.run {
                            if (isSuccess) {
                                response.data?.run {
                                    mView.loadData(response.data)
                                } ?: run {
                                    mView.loadDataFailure("定制课程信息为空")
                                }
                            } else if (isTokenFailure) {
                                mView.tokenFailure()
                            } else {
                                mView.loadDataFailure(response?.messages)
                            }
                        } ?: run {
                            mView.loadDataFailure("定制课程信息为空")
                        }
                    }

                }, Consumer { throwable: Throwable ->
                    run {
                        mView.hideLoading()
                        val baseError = ErrorHandle.throwableTransform2BaseError(throwable)
                        // The converted error's message is passed on as-is, with no fallback if it
                        // is null.
                        mView.loadDataFailure(baseError.message)
                    }

                })
    }

    override fun getMoreData(arrayMap: ArrayMap<String, String>?) {

    }
    companion object {
        /**
         * The key under which callers must put the course id in the map passed to getData.
         */
        const val COURSE_ID = "course_id"
    }
}
