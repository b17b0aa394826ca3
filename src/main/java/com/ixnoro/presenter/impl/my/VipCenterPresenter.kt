/*
 * Fetches configuration entries for a query code and hands them to the VIP-center view as member
 * types. The request goes through the presenter's own IUserApi client on the IO scheduler. Results
 * are observed on the main thread and wrapped by the view's bindToLife transformer. The outcome
 * goes to configDataInfoSuc or configDataInfoFail.
 */
package com.ixnoro.presenter.impl.my

import android.util.ArrayMap

import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.my.MemberType
import com.ixnoro.api.server.IUserApi
import com.ixnoro.module.view.my.IVipCenterView
import com.ixnoro.presenter.my.IVipCenterPresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class VipCenterPresenter(private val mView: IVipCenterView) : IVipCenterPresenter {
    private val userApi: IUserApi = RetrofitService.getAPIService(IUserApi::class.java)

    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>) {
        TODO("Not yet implemented")
    }

    override fun getMoreData(arrayMap: ArrayMap<String, String>) {
        TODO("Not yet implemented")
    }

    /**
     * 根据 queryCode 获取配置项
     */
    override fun configDataInfo(queryCode: String) {
        userApi.configDataInfo(queryCode)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose<DataResponse<List<MemberType>>>(mView.bindToLife())
            .subscribe({ listDataResponse ->
                if (listDataResponse == null) {
                    mView.configDataInfoFail("无数据")
                } else {
                    if (listDataResponse.isSuccess) {
                        // A null or empty list becomes the "无数据" failure, so configDataInfoSuc
                        // only receives a mutable copy of a non-empty list.
                        if (listDataResponse.data == null || listDataResponse.data.isEmpty()) {
                            mView.configDataInfoFail("无数据")
                        } else {
                            mView.configDataInfoSuc(listDataResponse.data.toMutableList())
                        }
                    }
                }
            }, { throwable ->
                val baseError = ErrorHandle.throwableTransform2BaseError(throwable)
                // Errors from the stream are converted through ErrorHandle, and a null message is
                // replaced with an empty string before it reaches the view.
                mView.configDataInfoFail(baseError.message ?: "")
            })
    }
}
