/*
 * Loads a store's group courses for the filters in the caller's ArrayMap and hands them to an
 * IGroupView. getData reads the start time, area and shop keys, adds the user id stored in
 * SPUtils, runs queryClassList on the io scheduler and delivers the reply on the Android main
 * thread, bound to the view's lifecycle by bindToLife. Every reply and every error first closes
 * the indicator that isRefresh selects, finishRefresh or hideLoading. It then goes to exactly one
 * of loadData, loadDataFailure or tokenFailure.
 */
package com.ixnoro.presenter.impl.home.group

import android.util.ArrayMap

import com.chad.library.adapter.base.entity.node.BaseNode
import com.framwork.rxbus.RxBus
import com.ixnoro.api.DataResponse
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.home.group.StoreGroupCourse
import com.ixnoro.module.view.home.IGroupView
import com.ixnoro.utils.SPUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

/**
 * rxBus and mView are passed on to CourseOperatePresenter, and mView is also kept here to report
 * each request's outcome.
 */
class GroupPresenter(private val rxBus: RxBus?, private val mView: IGroupView<List<StoreGroupCourse>>) : CourseOperatePresenter(rxBus, mView) {

   /**
    * Keys that getData looks up in its paramMap argument.
    */
   companion object {
       const val START_TIME = "start_time"
       const val AREA_ID = "area_id"
       const val CLASS_SHOP = "class_shop"
   }

    /**
     * With a null map no request is sent; the indicator is still closed so the view does not stay
     * busy.
     */
    override fun getData(isRefresh: Boolean, paramMap: ArrayMap<String, String>?) {
        if (paramMap == null) {
            if (isRefresh) {
                mView.finishRefresh()
            } else {
                mView.hideLoading()
            }
            // This path reports through loadMoreFailed, while every failure after a request
            // reports through loadDataFailure.
            mView.loadMoreFailed("request param is null")
            return
        }
        // A missing start time or area id is passed to queryClassList as null.
        val start_time = if (paramMap[START_TIME] != null) paramMap[START_TIME] else null
        val area_id = if (paramMap[AREA_ID] != null) paramMap[AREA_ID] else null
        // An absent shop key becomes an empty string rather than null.
        val class_shop = if (paramMap.containsKey(CLASS_SHOP)) paramMap[CLASS_SHOP] else ""
        // The stored user id defaults to an empty string when none is saved.
        val stu_id = SPUtils.get("user_id", "") as String

        // The network call runs on the io scheduler; the callbacks run on the main thread and are
        // tied to the view's lifecycle.
        api.queryClassList(start_time, area_id, class_shop!!, stu_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe(object : Consumer<DataResponse<List<StoreGroupCourse>>>{
                    // The indicator is closed before the reply is inspected, so it ends whatever
                    // the outcome.
                    override fun accept(response: DataResponse<List<StoreGroupCourse>>?) {
                        if (isRefresh) {
                            mView.finishRefresh()
                        } else {
                            mView.hideLoading()
                        }
                        // A null reply and a successful reply with null data both fall back to the
                        // same failure message; an empty list still goes to loadData.
                        if (response == null) {
                            mView.loadDataFailure("无数据")
                            return
                        }
                        if (response.isSuccess) {
                            if (response.data == null) {
                                mView.loadDataFailure("无数据")
                            } else {
                                mView.loadData(response.data)
                            }
                        } else if (response.isTokenFailure) {
                            mView.tokenFailure()
                        } else {
                            mView.loadDataFailure(response.messages)
                        }
                    }
                }, object : Consumer<Throwable> {
                    // ErrorHandle turns any throwable into a base error, and only its message
                    // reaches the view.
                    override fun accept(throwable: Throwable?) {
                        if (isRefresh) {
                            mView.finishRefresh()
                        } else {
                            mView.hideLoading()
                        }
                        val error = ErrorHandle.throwableTransform2BaseError(throwable)
                        mView.loadDataFailure(error.message)
                    }
                })
    }


    private fun flatMapGroupStoreCourse(): Function<DataResponse<List<StoreGroupCourse>>, Observable<DataResponse<List<BaseNode>>>> {
        return Function { response ->
            var data: DataResponse<List<BaseNode>>? = null
            val storeGroupCourseList: List<StoreGroupCourse> = response.data
            if (!storeGroupCourseList.isNullOrEmpty()) {
                data = DataResponse()
                val baseNodeList = ArrayList<BaseNode>()
                for (storeCourse in storeGroupCourseList) {
                }
            }
            Observable.just(data)
        }
    }

    override fun getMoreData(paramMap: ArrayMap<String, String>?) {

    }
}
