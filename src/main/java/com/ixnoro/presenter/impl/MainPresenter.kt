/*
 * Fetches app version info, the current user's profile and a configured picture through the user
 * API, and passes each outcome to the main view. Every request follows the same path. It runs on
 * the IO scheduler, its result arrives on the Android main thread, and the view's bindToLife
 * transformer ties the stream to the view's lifecycle. Each reply is then sorted into a success or
 * failure callback. A thrown error is turned by ErrorHandle into a base error whose message, or an
 * empty string if it has none, goes to the matching failure callback.
 */
package com.ixnoro.presenter.impl

import android.util.ArrayMap

import com.framwork.rxbus.RxBus
import com.framwork.utils.ToastUtils
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.AppVersionInfo
import com.ixnoro.api.model.home.ConfigRes
import com.ixnoro.api.model.user.AppUser
import com.ixnoro.api.server.IUserApi
import com.ixnoro.module.view.IMainView
import com.ixnoro.presenter.IMainPresenter

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MainPresenter(private val rxBus: RxBus?, private val mView: IMainView) : IMainPresenter {
    /**
     * The API service is obtained once, when the presenter is built, and all three requests share
     * it.
     */
    val api: IUserApi = RetrofitService.getAPIService(IUserApi::class.java)

    override fun getMoreData(arrayMap: ArrayMap<String, String>) {
        TODO("Not yet implemented")
    }

    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>) {
        TODO("Not yet implemented")
    }

    override fun getAppVersion(platform: String, version: String) {
        api.appVersion(platform, version).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife<DataResponse<AppVersionInfo>>() as ObservableTransformer<DataResponse<AppVersionInfo>, DataResponse<AppVersionInfo>>)
            .subscribe(
                { response ->
                    if (response.isTokenFailure) {
                        // A token failure is checked before success, so it takes priority; a reply
                        // that is neither a token failure nor a success triggers no view callback.
                        mView.tokenFailure()
                    } else if (response.isSuccess) {
                        mView.getAppVersionSuc(response.data)
                    }
                }
            ) { e -> mView.getAppVersionFail(ErrorHandle.throwableTransform2BaseError(e).message ?: "") }
    }

    override fun getUserInfo(loginType: String, userName: String) {
        api.getUserInfo(loginType, userName).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife<DataResponse<AppUser>>() as ObservableTransformer<DataResponse<AppUser>, DataResponse<AppUser>>)
            .subscribe(
                { response ->
                    if (response == null) {
                        mView.getUserInfoFail("获取用户信息为空")
                        return@subscribe
                    }
                    if (response.isSuccess) {
                        // Data is checked for null first, so the non-null assertion is only
                        // reached when data is present; a success without data is reported as a
                        // failure with an empty message.
                        if (response.data == null) mView.getUserInfoFail("") else mView.getUserInfoSuc(response.data!!)
                    } else {
                        // A non-success reply is only shown as a toast of the server messages; the
                        // view gets no failure callback in this case.
                        ToastUtils.showToast(response.messages)
                    }
                }
            ) { e -> mView.getUserInfoFail(ErrorHandle.throwableTransform2BaseError(e).message ?: "") }
    }

    override fun getConfigPic(configName: String) {
        api.getConfigPic(configName).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife<DataResponse<ConfigRes>>() as ObservableTransformer<DataResponse<ConfigRes>, DataResponse<ConfigRes>>)
            .subscribe(
                { response ->
                    if (response == null) {
                        mView.getConfigPicFail("")
                        return@subscribe
                    }

                    if (response.isSuccess) {
                        // Null data, a null result list and an empty one all count as failure;
                        // otherwise only the first entry is passed on, e.g. a three-item result
                        // yields its element at index 0.
                        if (response.data?.result.isNullOrEmpty()) {
                            mView.getConfigPicFail("")
                        } else {
                            mView.getConfigPicSuc(response.data!!.result!![0])
                        }
                    } else {
                        mView.getConfigPicFail(response.messages)
                    }
                }
            ) { e -> mView.getConfigPicFail(ErrorHandle.throwableTransform2BaseError(e).message ?: "") }
    }
}
