/*
 * Loads a user's history records from the health API and hands them to the bound view. It uses the
 * same flow as the body-part request: the subscription runs on IO, the result is delivered on the
 * main thread and is bound to the lifecycle via bindToLife. The result then splits into success,
 * token failure, other server error and thrown error.
 */
package com.ixnoro.presenter.impl.motion.health

import android.util.ArrayMap

import com.framwork.rxbus.RxBus
import com.framwork.utils.ToastUtils
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.server.IHealthApi
import com.ixnoro.module.view.health.IHistoryRecordsView
import com.ixnoro.presenter.motion.health.IHistoryRecordsPresenter
import com.ixnoro.utils.LogAppUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HistoryRecordsPresenter(val rxBus: RxBus, val mView: IHistoryRecordsView)
    : IHistoryRecordsPresenter {
    private val api: IHealthApi = RetrofitService.getAPIService(IHealthApi::class.java)

    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>?) {

    }

    override fun getMoreData(arrayMap: ArrayMap<String, String>?) {
    }

    override fun getHisoryRecord(userId: String) {
        api.getHistoryRecords(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe({ response ->
                    if (response.isSuccess)
                        // There is no null check here, unlike the body-part request, so a
                        // successful reply passes its data to setHistoryRecordsData as it is.
                        mView.setHistoryRecordsData(response.data)
                    else {
                        if (response.isTokenFailure)
                            mView.tokenFailure()
                        else
                            ToastUtils.showToast(response.messages)
                    }
                }, { throwable ->
                    LogAppUtil.d("网络异常", ErrorHandle
                            .throwableTransform2BaseError(throwable).message)
                    // The thrown error is converted to a base error only to build the log message;
                    // the view gets showNetError whatever the error was.
                    mView.showNetError()
                })
    }
}
