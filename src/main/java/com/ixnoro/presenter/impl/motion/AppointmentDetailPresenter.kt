/*
 * Loads a user's appointment details page by page and cancels machine appointments through
 * IMotionsApi, showing results on the view or as toasts. getData resets the page counter beginNum
 * to 1 and fetches the first page. getMoreData reuses the current counter, so it continues
 * correctly only after getData has run. Both methods read the user id and flag from the passed
 * ArrayMap, request limitNum items, and advance beginNum after every successful page. Stream
 * errors and server messages are shown as toasts rather than sent to view failure callbacks.
 */
package com.ixnoro.presenter.impl.motion

import android.util.ArrayMap

import com.framwork.rxbus.RxBus
import com.framwork.utils.ToastUtils
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.motion.AppointemtnDetailDataItem
import com.ixnoro.api.server.IMotionsApi
import com.ixnoro.module.view.motion.IAppointmentDetailView
import com.ixnoro.presenter.motion.IAppointmentDetailPresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class AppointmentDetailPresenter(
        val rxBus: RxBus,
        val mView :IAppointmentDetailView
):IAppointmentDetailPresenter{

    private val api: IMotionsApi

    /**
     * One-based page number sent with each detail request. For example, after a refresh and two
     * successful load-more calls it reaches 4, so the next request asks for page 4.
     */
    private var beginNum = 1

    /**
     * Page size sent with each request; a page with fewer items than this signals that nothing
     * more can be loaded.
     */
    private val limitNum = 5

    companion object{
        /**
         * Keys the caller must use in the ArrayMap passed to getData and getMoreData.
         */
        val USER_ID = "USER_ID"
        val FLAG = "flag"
    }

    init {
        api= RetrofitService.getAPIService(IMotionsApi::class.java)
    }

    override fun cancelAppointment(orderId: String, device_mac: String) {
        // Arguments go to the API as device_mac then orderId, the reverse of this method's own
        // parameter order.
        api.cancelMmachineAppointment(device_mac,orderId)!!.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe(object : Consumer<DataResponse<Any>>{
                    override fun accept(response: DataResponse<Any>?) {
                        // A null reply is dropped silently, with no toast and no view callback.
                        if (response==null)return
                        // Here isSuccess is tested before isTokenFailure, so a reply reporting
                        // success never reaches tokenFailure.
                        if (response.isSuccess){
                            ToastUtils.showToast("取消预约成功")
                            mView.cancelAppointmentSucc()
                        }else if (response.isTokenFailure){
                            mView.tokenFailure()
                        }else{
                            ToastUtils.showToast(response.messages)
                        }
                    }
                },object : Consumer<Throwable>{
                    override fun accept(t: Throwable?) {
                        val baseError = ErrorHandle.throwableTransform2BaseError(t)
                        ToastUtils.showToast(baseError.message)
                    }
                })
    }

    override fun getMoreData(arrayMap: ArrayMap<String, String>) {
        // A missing user id is sent as an empty string, and a missing flag defaults to "1".
        val userId = arrayMap[USER_ID] ?:""
        val flag = arrayMap[FLAG] ?: "1"
        api.getAppointmentDetail(userId,flag,beginNum.toString(),limitNum.toString())!!
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe(object : Consumer<DataResponse<AppointemtnDetailDataItem>>{
                    override fun accept(response: DataResponse<AppointemtnDetailDataItem>) {
                        if (response.isSuccess){
                            mView.loadMoreData(response.data)
                            // The counter advances only after a success, so a failed load-more
                            // asks for the same page again next time.
                            beginNum++
                            if (response.data.size < limitNum){
                                mView.loadNoData()
                            }
                        }else if (response.isTokenFailure){
                            mView.tokenFailure()
                        }else{
                            ToastUtils.showToast(response.messages)
                        }
                    }
                },object : Consumer<Throwable>{
                    override fun accept(t: Throwable?) {
                        val baseError = ErrorHandle.throwableTransform2BaseError(t)
                        ToastUtils.showToast(baseError.message)
                    }
                })
    }

    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>) {
        // Reset before the request is built, so a refresh always asks for page 1, whatever earlier
        // load-more calls left in the counter.
        beginNum = 1
        val userId = arrayMap[USER_ID] ?:""
        val flag = arrayMap[FLAG] ?: "1"
        api.getAppointmentDetail(userId,flag,beginNum.toString(),limitNum.toString())!!
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe(object : Consumer<DataResponse<AppointemtnDetailDataItem>>{
                    override fun accept(response: DataResponse<AppointemtnDetailDataItem>) {
                        if (response.isSuccess){
                            // The first page goes to loadData, while getMoreData hands later pages
                            // to loadMoreData.
                            mView.loadData(response.data)
                            beginNum++
                            if (response.data.size < limitNum){
                                mView.loadNoData()
                            }
                        }else if (response.isTokenFailure){
                            mView.tokenFailure()
                        }else{
                            ToastUtils.showToast(response.messages)
                        }
                    }
                },object : Consumer<Throwable>{
                    override fun accept(t: Throwable?) {
                        // On failure the user sees only a toast; the view gets no callback and the
                        // counter is left unchanged.
                        val baseError = ErrorHandle.throwableTransform2BaseError(t)
                        ToastUtils.showToast(baseError.message)
                    }
                })
    }

    override fun getUnfinshData(userId: String, isFlag: String) {

    }

    override fun getfinshData(userId: String, isFlag: String) {

    }

    override fun startRun() {

    }

}
