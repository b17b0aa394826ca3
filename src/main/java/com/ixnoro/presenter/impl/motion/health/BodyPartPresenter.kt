/*
 * Requests a user's body-part data for a given flag from the health API and passes it to the bound
 * view. The call subscribes on the IO scheduler, delivers on the main thread, and is tied to the
 * view's lifecycle through bindToLife. A server error is split in two: a token failure goes to the
 * view, and any other error toasts the reply's messages. A thrown error is logged and reported
 * through showNetError.
 */
package com.ixnoro.presenter.impl.motion.health

import android.util.ArrayMap

import com.framwork.rxbus.RxBus
import com.framwork.utils.ToastUtils
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.server.IHealthApi
import com.ixnoro.module.view.health.IBodyPartView
import com.ixnoro.presenter.motion.health.IBodyPartPresenter
import com.ixnoro.utils.LogAppUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BodyPartPresenter(val rxBus: RxBus, val mView: IBodyPartView)
    : IBodyPartPresenter {
    private val api: IHealthApi = RetrofitService.getAPIService(IHealthApi::class.java)

    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>?) {

    }

    override fun getMoreData(arrayMap: ArrayMap<String, String>?) {

    }

    override fun getBodyPartData(userId: String, flag: String) {
        api.getBodyInfo(userId, flag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe({ response ->
                    if (response.isSuccess) {
                        // A successful reply with null data never reaches setBodyPartData, so the
                        // view keeps what it already shows and only a toast appears.
                        if (response.data == null) {
                            ToastUtils.showToast("体侧数据为空")
                        } else {
                            mView.setBodyPartData(response.data)
                        }
                    } else {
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
