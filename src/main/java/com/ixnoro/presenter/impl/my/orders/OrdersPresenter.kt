/*
 * Presenter for the user's order list. It fetches orders page by page, cancels orders, requests
 * re-payment and runs an Alipay payment through PayTask. Each network call runs on the IO
 * scheduler, delivers on the main thread and is bound to the view's lifecycle with bindToLife.
 * Successes go to IOrderView callbacks, token failures go to tokenFailure, and other failures are
 * shown as toasts. getData and getMoreData share the page counter beginNum, so getData must run
 * before getMoreData to start paging from the first page.
 */
package com.ixnoro.presenter.impl.my.orders

import android.util.ArrayMap

import androidx.fragment.app.Fragment

import com.alipay.sdk.app.PayTask
import com.framwork.rxbus.RxBus
import com.framwork.utils.ToastUtils
import com.ixnoro.api.DataResponse
import com.ixnoro.api.OrderInfoData
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.home.PayOrder
import com.ixnoro.api.model.home.ZFBPayResult
import com.ixnoro.api.model.home.ZFBPayResult.PayResponse
import com.ixnoro.api.server.IMineApi
import com.ixnoro.module.view.my.IOrderView
import com.ixnoro.presenter.my.IOrdersPresenter
import com.ixnoro.utils.LogAppUtil
import com.ixnoro.utils.GsonUtil
import com.ixnoro.utils.SPUtils

import com.google.gson.reflect.TypeToken

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import okhttp3.FormBody

/**
 * zfbPay casts mView to Fragment to reach its activity, so the view passed in must be a Fragment
 * whenever zfbPay is used.
 */
class OrdersPresenter(val rxBus: RxBus, val mView: IOrderView) : IOrdersPresenter {

    private val api = RetrofitService.getAPIService(IMineApi::class.java)
    /**
     * Holds the page number of the next request. getData resets it to 1, and every successful load
     * adds one. After getData succeeds it is 2, so the next getMoreData asks for page "2".
     */
    private var beginNum = 1//开始数量
    /**
     * Page size sent with each request. A page returning fewer than 10 items is treated as the
     * last one and triggers loadNoData.
     */
    private val limitNum = 10//限制每次获取数量

    override fun cancelOrder(orderId: String,userId:String) {
        // The request uses the user id stored in SPUtils, not the userId argument.
        api.cancelOrder(orderId,SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe({ response: DataResponse<Any> ->
                if (response.isSuccess) {
                    mView.cancelOrderSucc()
                } else {
                    if (response.isTokenFailure) {
                        mView.tokenFailure()
                    } else {
                        ToastUtils.showToast(response.messages)
                    }
                }

            }) { throwable: Throwable ->
                val baseError = ErrorHandle.throwableTransform2BaseError(throwable)
                ToastUtils.showToast(baseError.message)
            }
    }

    override fun goRePay(formBody: FormBody) {
        api.goRePay(formBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe({ response: DataResponse<PayOrder?> ->
                if (response.isSuccess) {
                    // The second argument is the value of the form body's fourth field (index 3),
                    // so callers must place the field the view expects at that position.
                    mView.getOrderDetailSucc(response.data!!,formBody.value(3))
                } else {
                    if (response.isTokenFailure) {
                        mView.tokenFailure()
                    } else {
                        ToastUtils.showToast(response.messages)
                    }
                }
            }
            ) { throwable: Throwable ->
                val baseError = ErrorHandle.throwableTransform2BaseError(throwable)
                ToastUtils.showToast(baseError.message)
            }
    }

    override fun zfbPay(orderInfo: String) {
        val payOrderObservable = Observable.create(ObservableOnSubscribe { e: ObservableEmitter<Map<String, String>> ->
            val alipay = PayTask((mView as Fragment).activity)
            // payV2 blocks until the payment flow ends, which is why subscribeOn(io) below keeps
            // this work off the main thread.
            val result = alipay.payV2(orderInfo, true)
            e.onNext(result)
            e.onComplete()
        })
        val payOrderObserver: DisposableObserver<Map<String, String>> = object : DisposableObserver<Map<String, String>>() {
            override fun onNext(t: Map<String, String>) {}
            override fun onError(e: Throwable) {}
            override fun onComplete() {}
        }
        // flatMap comes after observeOn, so the JSON parsing in flatMapStore runs on the main
        // thread.
        payOrderObservable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .flatMap(flatMapStore()) //map里的数据转成bean
            .subscribe({ result: ZFBPayResult ->
                if (result.resultStatus == "9000") {
                    mView.zfbPaySuc(result)
                } else {
                    mView.zfbPayFail(result)
                }
            }) { throwable: Throwable ->
                val baseError = ErrorHandle.throwableTransform2BaseError(throwable)
                // On any error a ZFBPayResult is built with a fixed status and the error message
                // as memo (empty if null), so the view always receives a result object through
                // zfbPayFail.
                val map: MutableMap<String, String> = ArrayMap()
                map["resultStatus"] = "其他"
                map["memo"] = baseError.message ?: ""
                val result = ZFBPayResult(map)
                mView.zfbPayFail(result)
            }

    }

    /**
     * Wraps the raw result map in a ZFBPayResult, parses its result string as JSON into a
     * PayResponse with Gson, attaches it and emits that single result. A parse exception travels
     * to the subscriber's error handler.
     */
    private fun flatMapStore(): Function<Map<String, String>, Observable<ZFBPayResult>> {
        return Function { map: Map<String, String> ->
            val result = ZFBPayResult(map)
            val token: TypeToken<PayResponse> = TypeToken.get(PayResponse::class.java)
            val payResponse: PayResponse = GsonUtil.fromJson(result.result, token) as PayResponse
            result.payResponse = payResponse
            Observable.just(result)
        }
    }

    override fun getMoreData(arrayMap: ArrayMap<String, String>?) {
        // If the map or a key is missing, the request uses an empty user id and flag "1".
        val userId= arrayMap?.get(USER_ID) ?: ""
        val flag= arrayMap?.get(FLAG) ?: "1"
        // Uses beginNum as left by earlier loads, without resetting it.
        api.getUserOrderInfo(beginNum.toString(), limitNum.toString(),userId,flag)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe({ orderInfoDataDataResponse: DataResponse<OrderInfoData> ->
                if (orderInfoDataDataResponse.isSuccess) {
                    mView.loadMoreData(orderInfoDataDataResponse.data)
                    // The counter advances only on success, so a failed page is requested again on
                    // the next call.
                    beginNum++
                    if (orderInfoDataDataResponse.data.size < limitNum) {
                        mView.loadNoData()
                    }
                } else {
                    if (orderInfoDataDataResponse.isTokenFailure) {
                        mView.tokenFailure()
                    } else {
                        ToastUtils.showToast(orderInfoDataDataResponse.messages)
                    }
                }
            }) { throwable: Throwable ->
                val baseError = ErrorHandle.throwableTransform2BaseError(throwable)
                ToastUtils.showToast(baseError.message)
            }
    }

    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>) {
        LogAppUtil.d("orders地址", this.toString())
        // A fresh load always restarts from page 1, whether or not isRefresh is set.
        beginNum=1
        val userId= arrayMap?.get(USER_ID) ?: ""
        val flag= arrayMap?.get(FLAG) ?: "1"
        api.getUserOrderInfo(beginNum.toString(), limitNum.toString(),userId,flag)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe({ orderInfoDataDataResponse: DataResponse<OrderInfoData> ->
                if (orderInfoDataDataResponse.isSuccess) {
                    // The first page is delivered through loadData, while later pages go through
                    // loadMoreData.
                    mView.loadData(orderInfoDataDataResponse.data)
                    beginNum++
                    if (orderInfoDataDataResponse.data.size < limitNum) {
                        mView.loadNoData()
                    }
                } else {
                    if (orderInfoDataDataResponse.isTokenFailure) {
                        mView.tokenFailure()
                    } else {
                        ToastUtils.showToast(orderInfoDataDataResponse.messages)
                    }
                }
            }) { throwable: Throwable ->
                val baseError = ErrorHandle.throwableTransform2BaseError(throwable)
                ToastUtils.showToast(baseError.message)
            }

    }

    /**
     * Keys that callers put in the arrayMap given to getData and getMoreData.
     */
    companion object {
        const val USER_ID = "USER_ID"
        const val FLAG = "flag"
    }

}
