/*
 * Loads a user's motion and ranking data through IMotionsApi, numbers each entry of the returned
 * run list by its place, and passes the data to the view. The loading indicator is hidden at the
 * start of both the result path and the error path, so every outcome ends the loading state.
 * Server messages are shown as toasts, and stream errors are logged and shown as the view's
 * network-error state.
 */
package com.ixnoro.presenter.impl.motion

import android.util.ArrayMap

import com.framwork.rxbus.RxBus
import com.framwork.utils.ToastUtils
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.motion.SmartRunData
import com.ixnoro.api.server.IMotionsApi
import com.ixnoro.module.view.motion.ISmartRunView
import com.ixnoro.presenter.motion.ISmartRunPresenter
import com.ixnoro.utils.LogAppUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class SmartRunPresenter(
        val rxBus: RxBus,
        val mView :ISmartRunView
):ISmartRunPresenter{

    private val api: IMotionsApi

    init {
        api= RetrofitService.getAPIService(IMotionsApi::class.java)
    }

    override fun startRun() {

    }

    override fun getMoreData(arrayMap: ArrayMap<String, String>) {

    }

    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>) {
        }

    override fun getMotionAndRankInfo(userId:String,rankType:String){
        // rankType is sent to the server unchanged; the ranking order of the reply comes from the
        // server.
        api.getMotionRankInfo(userId,rankType)!!.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe(object : Consumer<DataResponse<SmartRunData>>{
                    override fun accept(response: DataResponse<SmartRunData>) {
                        // Hidden before any branch, so token failures and server rejections also
                        // dismiss the loading state.
                        mView.hideLoading()
                        if (response.isSuccess){
                            //初始化排名
                            val runList = response.data.runList
                            // Each entry's position is set to its zero-based index in the server's
                            // order; with three entries, the first gets 0 and the last gets 2. The
                            // list is changed in place before the view receives it.
                            val listSize = runList.size
                            for (i in 0 until listSize){
                                runList[i].position = i
                            }
                            mView.setSmartRunData(response.data)
                        }else if (response.isTokenFailure){
                            mView.tokenFailure()
                        }else{
                            ToastUtils.showToast(response.messages)
                        }
                    }
                },object : Consumer<Throwable>{
                    override fun accept(t: Throwable?) {
                        // Hidden before the error is mapped, so a failed request never leaves the
                        // loading indicator showing.
                        mView.hideLoading()
                        val baseError = ErrorHandle.throwableTransform2BaseError(t)
                        LogAppUtil.d("网络异常",baseError.message)
                        mView.showNetError()
                    }
                })
    }

}
