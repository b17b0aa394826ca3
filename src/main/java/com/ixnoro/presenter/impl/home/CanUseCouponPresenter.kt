/*
 * Loads the coupons a user may apply by sending the caller's query map to ICourseApi in a single
 * request and reporting to an ILoadDataView. The request runs on the IO scheduler, returns on the
 * main thread bound to the view's lifecycle, and closes the refresh or loading indicator before
 * anything else. getMoreData does nothing, so only the first result is ever shown.
 */
package com.ixnoro.presenter.impl.home

import android.util.ArrayMap
import com.framwork.base.IBasePresenter
import com.framwork.base.ILoadDataView
import com.framwork.rxbus.RxBus
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.home.Coupon
import com.ixnoro.api.server.ICourseApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CanUseCouponPresenter(private val rxBus: RxBus?, private val mView: ILoadDataView<List<Coupon>>) : IBasePresenter {
    override fun getMoreData(arrayMap: ArrayMap<String, String>?) {}


    private var beginNum: Int = 1
    private val limitNum = 10

    private val api: ICourseApi = RetrofitService.getAPIService(ICourseApi::class.java)

    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>?) {
        // The map is sent exactly as given; this presenter adds no paging keys.
        api.queryUserCouponCanUse(arrayMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(mView.bindToLife()).subscribe({ response ->
            if (isRefresh) {
                mView.finishRefresh()
            } else {
                mView.hideLoading()
            }
            if (response == null) {
                mView.loadDataFailure("")
                return@subscribe
            }
            if (response.isSuccess) {
                // A null or empty list is reported as a failure with an empty message, so the view
                // gets no loadData call for it.
                if (response.data == null || response.data.isEmpty()) {
                    mView.loadDataFailure("")
                    return@subscribe
                } else {
                    mView.loadData(response.data)
                }
                beginNum += 1
            } else if (response.isTokenFailure) {
                // A token failure only calls tokenFailure; no failure message is sent in this
                // case.
                mView.tokenFailure()
            } else {
                mView.loadDataFailure(response.messages)
            }
        }) { t ->
            if (isRefresh) {
                mView.finishRefresh()
            } else {
                mView.hideLoading()
            }
            var baseError = ErrorHandle.throwableTransform2BaseError(t)
            mView.loadDataFailure(baseError.message)
        }
    }


}
