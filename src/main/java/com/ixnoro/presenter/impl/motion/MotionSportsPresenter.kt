/*
 * Fetches a user's sports records for a time range through IMotionsApi and hands them to the view.
 * The request runs on the IO scheduler, and its results are delivered on the main thread through
 * the view's bindToLife() transformer. Each reply goes to setRecordsData, to tokenFailure or to a
 * toast of the server message, and stream errors switch the view to its network-error state.
 */
package com.ixnoro.presenter.impl.motion

import android.util.ArrayMap

import com.framwork.rxbus.RxBus
import com.framwork.utils.ToastUtils
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.motion.RecordsData
import com.ixnoro.api.server.IMotionsApi
import com.ixnoro.module.view.motion.IMotionRecordsView
import com.ixnoro.presenter.motion.IMotionSportsPresenter
import com.ixnoro.utils.LogAppUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class MotionSportsPresenter(
        val rxBus: RxBus,
        val mView :IMotionRecordsView
):IMotionSportsPresenter{

    private val api: IMotionsApi

    init {
        api= RetrofitService.getAPIService(IMotionsApi::class.java)
    }
    override fun getMoreData(arrayMap: ArrayMap<String, String>) {

    }

    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>) {
    }

    override fun getUserSportsRecords(userId:String,startTime:String,endTime:String) {
        // startTime and endTime are forwarded as given, with no check here on their format or
        // order.
        api.getSportsRecords(userId,startTime,endTime)!!.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe(object : Consumer<DataResponse<RecordsData>>{
                    override fun accept(response: DataResponse<RecordsData>) {
                        // isSuccess is tested first, so tokenFailure is reached only by replies
                        // that did not succeed.
                        if (response.isSuccess){
                            mView.setRecordsData(response.data)
                        }else if (response.isTokenFailure){
                            mView.tokenFailure()
                        }else{
                            ToastUtils.showToast(response.messages)
                        }
                    }
                },object : Consumer<Throwable>{
                    override fun accept(t: Throwable?) {
                        val baseError = ErrorHandle.throwableTransform2BaseError(t)

                        // The mapped error text is only logged; the user sees the view's
                        // network-error state rather than the message.
                        LogAppUtil.d("网络异常",baseError.message)
                        mView.showNetError()
                    }
                })
    }

}
