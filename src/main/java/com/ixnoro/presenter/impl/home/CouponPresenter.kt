/*
 * Loads the user's coupon list page by page and reports each outcome to the view. getData restarts
 * paging at 1 and getMoreData asks for the page held in beginNum. Both send beginNum and limitNum
 * through queryUserCoupon on an IO thread and handle the result on the main thread, bound to the
 * view's lifecycle. They share beginNum, which only a non-empty successful page advances, so
 * getMoreData asks for the next page only after an earlier request returned data. Each response
 * leads to data, an empty result, token failure, a server message or a thrown error.
 */
package com.ixnoro.presenter.impl.home

import android.util.ArrayMap

import com.framwork.base.IBasePresenter
import com.framwork.base.ILoadDataView
import com.framwork.rxbus.RxBus
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.home.Coupon
import com.ixnoro.api.server.ICourseApi

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class CouponPresenter(private val rxBus: RxBus?, private val mView:ILoadDataView<List<Coupon>>) :IBasePresenter {
    /**
     * Page number sent as beginNum: getData resets it to 1 and each non-empty successful page
     * raises it by one, e.g. 1 → 2 after the first page loads.
     */
    private var beginNum = 1
    private val limitNum = 10
    private val api:ICourseApi = RetrofitService.getAPIService(ICourseApi::class.java)

    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>?) {
        beginNum = 1
        // When arrayMap is null, neither paging parameter is added and the null map is passed
        // straight to the API.
        arrayMap?.put("beginNum",beginNum.toString())
        arrayMap?.put("limitNum",limitNum.toString())

        api.queryUserCoupon(arrayMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe(Consumer {
                    // Ends whichever indicator this request started before any result branch, so
                    // it also runs for null or failed responses.
                    if (isRefresh){
                        mView.finishRefresh()
                    }else{
                        mView.hideLoading()
                    }
                    if (it==null){
                        mView.loadDataFailure("")
                        return@Consumer
                    }
                    if (it.isSuccess()){
                        if (it.data.isNullOrEmpty()){
                            mView.loadDataFailure("")
                        }else{
                            //有数据之后
                            mView.loadData(it.data)
                            ++beginNum
                        }
                    }else{
                        if (it.isTokenFailure()){
                            mView.tokenFailure()
                        }else{
                            mView.loadDataFailure(it.messages)
                        }
                    }
                }, Consumer {
                    if (isRefresh){
                        mView.finishRefresh()
                    }else{
                        mView.hideLoading()
                    }
                    val throwableTransform2BaseError = ErrorHandle.throwableTransform2BaseError(it)
                    mView.loadDataFailure(throwableTransform2BaseError.message)
                })
    }

    override fun getMoreData(arrayMap: ArrayMap<String, String>?) {
        arrayMap?.put("beginNum",beginNum.toString())
        arrayMap?.put("limitNum",limitNum.toString())
        api.queryUserCoupon(arrayMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe(Consumer {
                    if (it==null){
                        mView.loadMoreFailed("加载更多失败")
                        return@Consumer
                    }
                    if (it.isSuccess()){
                        if (it.data==null || it.data.isEmpty()){
                            mView.loadMoreFailed("")
                        }else{
                            mView.loadMoreData(it.data)
                            ++beginNum
                            // A short page means the list is exhausted: with limitNum 10, a page
                            // of 7 coupons is shown, beginNum advances, and then loadNoData is
                            // signalled.
                            if (it.data.size<limitNum){
                                mView.loadNoData()
                            }
                        }
                    }else{
                        if (it.isTokenFailure()){
                            mView.tokenFailure()
                        }else{
                            mView.loadMoreFailed(it.messages)
                        }
                    }
                }, Consumer {
                    // Any error thrown by the request is converted by ErrorHandle, and only its
                    // message reaches the view.
                    val throwableTransform2BaseError = ErrorHandle.throwableTransform2BaseError(it)
                    mView.loadMoreFailed(throwableTransform2BaseError.message)
                })
    }

}
