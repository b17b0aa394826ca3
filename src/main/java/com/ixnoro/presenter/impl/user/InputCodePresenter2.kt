/*
 * Drives the verification-code screen by requesting an SMS code for a phone number and checking
 * the phone's registration status. Each result is reported back to an IInputCodeView on the main
 * thread. Both calls run on the io scheduler and are composed with the view's bindToLife. Thrown
 * errors are converted with ErrorHandle, and the resulting message is passed to a failure
 * callback.
 */
package com.ixnoro.presenter.impl.user

import android.app.Activity
import android.util.ArrayMap

import com.framwork.rxbus.RxBus
import com.ixnoro.R
import com.ixnoro.api.NetUtil
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.server.IUserApi
import com.ixnoro.module.view.user.IInputCodeView
import com.ixnoro.presenter.user.IInputCodePresenter
import com.ixnoro.utils.MD5Util

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class InputCodePresenter2 constructor(private val mView: IInputCodeView, private val rxBus: RxBus) : IInputCodePresenter {

    private val userApi = RetrofitService.getAPIService(IUserApi::class.java)

    /**
     * 获取验证码
     */
    override fun getSmsInfo(phone: String) {
        // The request carries the phone plus a value derived from it by MD5Util.getMD5Phone, which
        // is computed on the calling thread before subscription.
        userApi.getSMSInfo(phone, MD5Util.getMD5Phone(phone)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe({ response ->
                    if (response == null) {
                        // A null response is reported with a fixed message instead of a server
                        // message.
                        mView.getCodeFailure("获取验证码失败")
                        return@subscribe
                    }
                    if (response.isSuccess()) {
                        // On success the response data is passed straight to the view.
                        mView.getCodeSuccess(response.data)
                    } else {
                        mView.getCodeFailure(response.messages)
                    }
                }, { throwable ->
                    val error = ErrorHandle.throwableTransform2BaseError(throwable)
                    mView.getCodeFailure(error.message)
                })
    }

    override fun checkRegSmsInfo(phone: String) {
        userApi.checkRegSmsInfo(phone).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe({ response ->
                    if (response == null) {
                        // Reading the string resource casts the view to Activity. This null case
                        // reports through getCodeFailure, not checkRegFailure.
                        val string = (mView as Activity).getString(R.string.server_response_null)
                        mView.getCodeFailure(string)
                        return@subscribe
                    }
                    // Only the PHONE_REGISTERED status counts as success here, so the check passes
                    // when the number already exists. Any other status except a token failure goes
                    // to checkRegFailure, and a token failure triggers no view callback.
                    if (response.status == NetUtil.PHONE_REGISTERED) {
                        mView.checkRegSuccess()
                    } else if (!response.isTokenFailure) {
                        mView.checkRegFailure(response.messages)
                    }
                }, { throwable ->
                    val error = ErrorHandle.throwableTransform2BaseError(throwable)
                    mView.checkRegFailure(error.message)
                })
    }

    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>) {

    }

    override fun getMoreData(arrayMap: ArrayMap<String, String>) {
    }


}
