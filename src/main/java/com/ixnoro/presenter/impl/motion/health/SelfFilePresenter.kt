/*
 * Reads and updates a user's self-file record through the health API and loads dictionary options
 * for its fields. Each method sends one request on the IO scheduler, handles the reply on the main
 * thread, and binds the subscription to the view's lifecycle. Token failures go to the view's
 * tokenFailure, and other server errors are toasted. getDicData also disables the tapped view
 * while its request is in flight.
 */
package com.ixnoro.presenter.impl.motion.health

import android.util.ArrayMap
import android.view.View

import com.framwork.rxbus.RxBus
import com.framwork.utils.ToastUtils
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.my.MemberType
import com.ixnoro.api.server.IHealthApi
import com.ixnoro.module.view.health.ISelfFileView
import com.ixnoro.presenter.motion.health.ISelfFilePresenter
import com.ixnoro.utils.LogAppUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.FormBody

class SelfFilePresenter(val rxBus: RxBus, val mView: ISelfFileView)
    : ISelfFilePresenter {
    private val api: IHealthApi = RetrofitService.getAPIService(IHealthApi::class.java)

    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>?) {

    }

    override fun getMoreData(arrayMap: ArrayMap<String, String>?) {

    }

    override fun getSelfData(userId: String) {
        api.getSelfFileInfo(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe({ response ->
                    if (response.isSuccess)
                        mView.setSelfFileData(response.data)
                    else {
                        if (response.isTokenFailure)
                            mView.tokenFailure()
                        else
                            ToastUtils.showToast(response.messages)
                    }
                }, { throwable ->
                    LogAppUtil.d("网络异常", ErrorHandle
                            .throwableTransform2BaseError(throwable).message)
                    mView.showNetError()
                })
    }

    override fun getDicData(queryCode: String, view: View) {
        // Block repeated clicks until the request finishes
        view.isClickable = false
        // setDicData receives the same queryCode alongside the list, which lets one view callback
        // serve several dictionary queries.
        api.getConfigData(queryCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe({
                    // The reply is treated as a list of MemberType entries before its success flag
                    // is read.
                    val response = it as DataResponse<List<MemberType>>
                    if (response.isSuccess)
                        mView.setDicData(queryCode, response.data)
                    else {
                        if (response.isTokenFailure)
                            mView.tokenFailure()
                        else
                            ToastUtils.showToast(response.messages)
                    }
                    // Clickability is restored after both the success and the failure branch, and
                    // again in the error callback, so the view becomes tappable once the request
                    // has ended either way.
                    view.isClickable = true
                }, { throwable ->
                    view.isClickable = true
                    // Unlike the other requests, a thrown error here is not logged and does not
                    // call showNetError; only its message is toasted.
                    ToastUtils.showToast(throwable.message)
                })
    }

    /**
     * The form body is sent unchanged. On success only a toast appears, and this method gives the
     * view no callback with updated data.
     */
    override fun changeSelfData(formBody: FormBody) {
        api.changSelfFileInfo(formBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe({ response ->
                    if (response.isSuccess)
                        ToastUtils.showToast("设置成功")
                    else {
                        if (response.isTokenFailure)
                            mView.tokenFailure()
                        else
                            ToastUtils.showToast(response.messages)
                    }
                }, { throwable ->
                    LogAppUtil.d("网络异常", ErrorHandle
                            .throwableTransform2BaseError(throwable).message)
                    mView.showNetError()
                })
    }
}
