/*
 * Loads the current user's card information from IUserApi and hands it to an ILoadDataView. The
 * user id is read from SPUtils once, when the presenter is built, and every later getData call
 * reuses it. getData runs the request on the IO scheduler and delivers the result on the main
 * thread, tied to the view's lifecycle through bindToLife.
 */
package com.ixnoro.presenter.impl.my

import android.util.ArrayMap

import com.framwork.base.IBasePresenter
import com.framwork.base.ILoadDataView
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.my.VipInfo
import com.ixnoro.api.server.IUserApi
import com.ixnoro.utils.SPUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class VipInfoPresenter(private val mView: ILoadDataView<VipInfo>) : IBasePresenter {
    private val userApi = RetrofitService.getAPIService(IUserApi::class.java)
    /**
     * Starts empty and is set in init from the stored "user_id" value, so a later change to that
     * stored value is not seen by this instance.
     */
    private var userId = ""

    init {
        userId = SPUtils.get("user_id", "") as String
    }

    override fun getMoreData(arrayMap: ArrayMap<String, String>?) {
        TODO("Not yet implemented")
    }
    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>?) {
        // isRefresh and arrayMap are not used, so every call sends the same request with the same
        // user id.
        userApi.userCardInfo(userId)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe({ response: DataResponse<VipInfo>? ->
                if (null == response) {
                    // A null response is reported with the same message as a successful response
                    // whose data is null.
                    mView.loadDataFailure("无数据")
                    return@subscribe
                }
                if (response.isSuccess) {
                    if (null == response.data) {
                        mView.loadDataFailure("无数据")
                    } else {
                        mView.loadData(response.data)
                    }
                }
            }) { e: Throwable ->
                val baseError = ErrorHandle.throwableTransform2BaseError(e)
                // Network and parsing errors are converted by ErrorHandle, and only the resulting
                // message reaches the view.
                mView.loadDataFailure(baseError.message)
            }
    }
}
