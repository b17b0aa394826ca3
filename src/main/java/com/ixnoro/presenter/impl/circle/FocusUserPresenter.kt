/*
 * Calls the circle API's addFocus endpoint with the given operation type and user ids, then sends
 * the result to the view as success, token failure or failure with a message. The request runs on
 * the IO scheduler and its result arrives on the Android main thread. The view's bindToLife
 * transformer is composed in, so the subscription follows the view's lifecycle.
 */
package com.ixnoro.presenter.impl.circle

import android.util.ArrayMap

import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.server.ICircleApi
import com.ixnoro.module.view.circle.IFocusUserView
import com.ixnoro.presenter.circle.IFocusUserPresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FocusUserPresenter(private val mView: IFocusUserView) : IFocusUserPresenter {

    //实例
    val api: ICircleApi by lazy { RetrofitService.getAPIService(ICircleApi::class.java) }


    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>) {


    }

    override fun getMoreData(arrayMap: ArrayMap<String, String>) {


    }

    override fun addFocus(operateType: String, focusUserId: String, userId: String) {

        api.addFocus(operateType, focusUserId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe({ response ->
                    if (response == null) {
                        // A null response still ends in the failure callback, with an empty
                        // message.
                        mView.addFocusFail("")
                        return@subscribe
                    }
                    when {
                        response.isSuccess() -> mView.addFocusSuc()
                        // Success is checked first, so token failure is only reported for
                        // responses that are not successful.
                        response.isTokenFailure() -> mView.tokenFailure()
                        else -> mView.addFocusFail(response.messages)
                    }
                }, { e ->
                    val error = ErrorHandle.throwableTransform2BaseError(e)
                    // Transport and parsing errors are converted through ErrorHandle, and the view
                    // receives the converted error's message.
                    mView.addFocusFail(error.message)
                })

    }


}
