/*
 * Fetches areas and stores for a store-picking screen and passes each outcome to ISelectStoreView.
 * Both requests use RetrofitService on the io scheduler and deliver results on the Android main
 * thread. Both are also bound to the view's lifecycle through bindToLife. Store results first pass
 * through flatMapStore, which stamps each store with its straight-line distance from the given
 * point and reorders the list before the view sees it.
 */
package com.ixnoro.presenter.impl.home

import com.framwork.rxbus.RxBus
import android.app.Activity
import android.util.ArrayMap

import androidx.fragment.app.Fragment

import com.amap.api.location.CoordinateConverter
import com.amap.api.location.DPoint
import com.ixnoro.R
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.home.Store
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.module.view.home.ISelectStoreView
import com.ixnoro.presenter.home.ISelectStorePresenter
import com.ixnoro.utils.SPUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.util.Collections

open class SelectStorePresenter(private val mView: ISelectStoreView) : ISelectStorePresenter {

    /** The older screens' modules hand the bus too; this presenter posts nothing on it. */
    constructor(rxBus: RxBus, mView: ISelectStoreView) : this(mView)


    /**
     * The lazy delegate builds the ICourseApi service on first use, not when the presenter is
     * constructed.
     */
    private val api by lazy { RetrofitService.getAPIService(ICourseApi::class.java) }

    override fun areasByAreaId(areaId: String) {
        api.areasByAreaId(areaId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe({ data ->
                    when {
                        // This branch casts the view to Fragment to read the string resource, so a
                        // view of any other type would throw ClassCastException here.
                        data == null -> mView.getAreasByAreaIdFailure((mView as Fragment).getString(R.string.server_response_null))
                        data.isSuccess -> mView.getAreasByAreaIdSuccess(data.data)
                        // The order matters: isSuccess is checked before isTokenFailure, and any
                        // other response falls to the server's message.
                        data.isTokenFailure -> mView.tokenFailure()
                        else -> mView.getAreasByAreaIdFailure(data.getMessages())
                    }
                }, { throwable ->
                    mView.getAreasByAreaIdFailure(ErrorHandle.throwableTransform2BaseError(throwable).message)
                })
    }

    /**
     * lat and lon are not sent to the server and are used only for the distance step. The request
     * sends key and the stored user id instead.
     */
    override fun shopsByAreaId(areaId: String, level: String, lat: Double, lon: Double,key:String) {

        api.shopsByAreaId(areaId, level, key,SPUtils.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .flatMap(flatMapStore(lat, lon))
                .subscribe({ data ->
                    when {
                        // Unlike the areas request, this one casts the view to Activity for the
                        // string resource.
                        data == null -> mView.getShopsByAreaIdFailure((mView as Activity).getString(R.string.server_response_null))
                        // The cast is unchecked, so the list the view receives is the same
                        // instance flatMapStore sorted.
                        data.isSuccess -> mView.getShopsByAreaIdSuccess(data.data as MutableList<Store>)
                        else -> mView.getShopsByAreaIdFailure(data.getMessages())
                    }
                }, { throwable ->
                    mView.getShopsByAreaIdFailure(ErrorHandle.throwableTransform2BaseError(throwable).message)
                })
    }


    private fun flatMapStore(lat: Double, lon: Double) = Function<DataResponse<List<Store>>, Observable<DataResponse<List<Store>>>> {
        val data = it.data
        // A null or empty list skips all the work, and the response is re-emitted unchanged.
        if (data != null && !data.isNullOrEmpty()) {
            Observable.just(it)
            var nowLatitude = lat
            var nowLongitude = lon
            // 起点
            val dPoint = DPoint(nowLatitude, nowLongitude)
            // These strings persist across iterations. A store with an empty coordinate reuses the
            // previous store's value, or "0.0" for the first store.
            var y_position = "0.0"
            var x_postion = "0.0"
            for (store in it.data) {
                if (!store.x_postion.isNullOrEmpty()) {
                    x_postion = store.x_postion.toString()
                }
                if (!store.y_postion.isNullOrEmpty()) {
                    y_position = store.y_postion.toString()
                }
                try {
                    // 终点
                    val eDPoint = DPoint(y_position.toDouble(), x_postion.toDouble())
                    store.distance = CoordinateConverter.calculateLineDistance(dPoint, eDPoint).toString()
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }

            }
            //开始对距离排序
            Collections.sort(it.data, HomePresenter.AccComparatorDDDown())
            it.data = data
        }

        return@Function Observable.just(it)
    }

    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>) {

    }

    override fun getMoreData(arrayMap: ArrayMap<String, String>) {

    }
}
