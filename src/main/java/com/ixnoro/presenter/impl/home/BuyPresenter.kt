/*
 * Drives the purchase screen: it creates or re-submits course orders, checks usable coupons and
 * runs a payment through PayTask, reporting each outcome to an IBuyView. Each server call goes
 * through ICourseApi on the IO scheduler, returns on the main thread bound to the view's
 * lifecycle, and sorts the response into success, token failure or failure callbacks. zfbPay
 * instead wraps the synchronous payV2 call in an Observable, turns the raw result map into a
 * ZFBPayResult with its JSON body parsed, and picks zfbPaySuc or zfbPayFail by the result status.
 */
package com.ixnoro.presenter.impl.home

import android.app.Activity
import android.util.ArrayMap
import com.alipay.sdk.app.PayTask
import com.framwork.rxbus.RxBus
import com.google.gson.reflect.TypeToken
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.home.ZFBPayResult
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.module.view.IBuyView
import com.ixnoro.presenter.home.IBuyPresenter
import com.ixnoro.utils.GsonUtil
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

/**
 * Desc:<功能简述>购买
 */
class BuyPresenter(private val rxBus: RxBus?, val mView: IBuyView) : IBuyPresenter {

    /**
     * Created once when the presenter is built, so every call below shares this service instance.
     */
    private val api: ICourseApi = RetrofitService.getAPIService(ICourseApi::class.java)

    /**
     * List loading from the base interface does nothing here; this presenter only handles buy
     * actions.
     */
    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>?) {}
    override fun getMoreData(arrayMap: ArrayMap<String, String>?) {}

    override fun payInfo(map: ArrayMap<String, Any?>) {
        api.payInfo(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(mView.bindToLife()).subscribe({ response ->
            if (response == null) {
                this.mView.buyFail("pay error")
                return@subscribe
            }
            if (response.isSuccess) {
                this.mView.buySuc(response.data)
            } else if (response.isTokenFailure) {
                this.mView.tokenFailure()
            } else {
                this.mView.buyFail(response.messages)
            }
        }) { t ->
            val baseError = ErrorHandle.throwableTransform2BaseError(t)
            // A null error message becomes an empty string, so buyFail always receives text.
            this.mView.buyFail(baseError.message ?: "")
        }
    }

    override fun repayInfo(orderCode: String, payType: String, userId: String, uuid: String) {
        // The API receives orderCode, payType, uuid, then userId, followed by two empty strings.
        api.repayInfo(orderCode, payType, uuid, userId, "", "").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(mView.bindToLife()).subscribe({ response ->
            if (response == null) {
                this.mView.buyFail("pay error")
                return@subscribe
            }
            if (response.isSuccess) {
                this.mView.buySuc(response.data)
            } else if (response.isTokenFailure) {
                this.mView.tokenFailure()
            } else {
                this.mView.buyFail(response.messages)
            }
        }) { t ->
            val baseError = ErrorHandle.throwableTransform2BaseError(t)
            this.mView.buyFail(baseError.message ?: "")
        }
    }

    override fun usableCoupon(userId: String, productId: String, shopId: String) {
        api.usableCoupon(userId, productId, shopId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(mView.bindToLife()).subscribe({ response ->
            if (response == null) {
                mView.usableCouponFail("无数据")
                return@subscribe
            }
            if (response.isSuccess) {
                if (response.data == null) {
                    mView.usableCouponFail("无数据")
                } else {
                    // The returned data is converted with toInt before it reaches the view.
                    mView.usableCouponSuc(response.data.toInt())
                }
            } else if (response.isTokenFailure) {
                this.mView.tokenFailure()
            } else {
                mView.usableCouponFail(response.messages)
            }
        }) { t -> mView.usableCouponFail(ErrorHandle.throwableTransform2BaseError(t).message ?: "") }
    }


    override fun zfbPay(orderInfo: String) {
        val observable1: Observable<Map<String, String>> = Observable.create<Map<String, String>> { e ->
            val payTask = PayTask(mView as Activity)
            // This synchronous call runs on the IO thread chosen by subscribeOn below; its result
            // map is emitted once, then the source completes.
            val result: Map<String, String> = payTask.payV2(orderInfo, true)
            e.onNext(result)
            e.onComplete()
        }
        val disposableObserver: DisposableObserver<Map<String, String>> = object : DisposableObserver<Map<String, String>>() {
            override fun onNext(map: Map<String, String>) {}

            override fun onComplete() {}

            override fun onError(e: Throwable) {}
        }
        // flatMap sits after observeOn, so building ZFBPayResult and parsing its JSON happen on
        // the main thread.
        observable1.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(mView.bindToLife()).flatMap(flatMapStore()).subscribe({ result ->
            if (result.resultStatus == "9000") {
                mView.zfbPaySuc(result)
            } else {
                mView.zfbPayFail(result)
            }
        }) { t ->
            val e = ErrorHandle.throwableTransform2BaseError(t)
            e.cause
            // Errors are packed into a result map with a placeholder status so the view receives
            // the same ZFBPayResult type on both failure paths.
            val map = ArrayMap<String, String>()
            map["resultStatus"] = "其他"
            map["memo"] = e.message
            mView.zfbPayFail(ZFBPayResult(map))
        }
    }

    private fun flatMapStore(): Function<in Map<String, String>, out ObservableSource<out ZFBPayResult>> {
        // Wraps the raw map in ZFBPayResult, parses its result string as JSON into PayResponse and
        // emits the finished object once.
        return Function<Map<String, String>, Observable<ZFBPayResult>> {
            val result = ZFBPayResult(it)
            val type = TypeToken.get(ZFBPayResult.PayResponse::class.java)
            result.payResponse = GsonUtil.fromJson(result.result, type)
            Observable.just(result)
        }
    }

}
