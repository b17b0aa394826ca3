/*
 * Submits the key-value pairs passed to getData as a user-info update and reports the outcome to
 * an IWeightView on the main thread. The isRefresh flag is not read, and getMoreData does nothing.
 */
package com.ixnoro.presenter.impl.user

import android.app.Activity
import android.util.ArrayMap

import com.framwork.base.IBasePresenter
import com.framwork.rxbus.RxBus
import com.ixnoro.R
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.server.IUserApi
import com.ixnoro.module.view.user.IWeightView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class WeightPresenter(val rxBus: RxBus, val mView: IWeightView) : IBasePresenter {


    private val api = RetrofitService.getAPIService(IUserApi::class.java)

    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>) {
        // arrayMap is sent as given, so the caller decides which fields are updated.
        api.updateUserInfo(arrayMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe({ response ->
                if (response == null) {
                    // The view is cast to Activity to read the fallback message resource for a
                    // null response.
                    mView.updateUserInfoFailure((mView as Activity).getString(R.string.server_response_null))
                    return@subscribe
                }
                // Success, token failure and other statuses are checked in that order, so a token
                // failure never reaches the generic failure callback.
                if (response.isSuccess) {
                    mView.updateUserInfoSuccess()
                } else if (response.isTokenFailure) {
                    mView.tokenFailure()
                } else {
                    mView.updateUserInfoFailure(response.messages)
                }
            }, {
                val error = ErrorHandle.throwableTransform2BaseError(it)
                // A null message from the converted error is replaced by an empty string before it
                // reaches the view.
                mView.updateUserInfoFailure(error.message ?: "")
            })
    }

    override fun getMoreData(arrayMap: ArrayMap<String, String>) {
    }

}
