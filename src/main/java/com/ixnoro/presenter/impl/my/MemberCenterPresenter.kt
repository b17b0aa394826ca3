/*
 * Issues member-center network requests and routes each outcome to one success or failure callback
 * on the view. Each request method follows the same path: call userApi or courseApi, subscribe on
 * the IO scheduler, observe on the main thread and wrap the stream with the view's bindToLife
 * transformer. It then branches on a null response, isSuccess and, in some methods,
 * isTokenFailure, and sends any thrown error through ErrorHandle. shopsByAreaId adds a flatMap
 * step that fills in each store's distance from a given point and sorts the list before it reaches
 * the view. The class is open, so subclasses share its two API clients.
 */
package com.ixnoro.presenter.impl.my

import android.util.ArrayMap

import androidx.fragment.app.Fragment

import com.ixnoro.R
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.home.Area
import com.ixnoro.api.model.home.Store
import com.ixnoro.api.model.my.MemberInfo
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.api.server.IUserApi
import com.ixnoro.module.view.my.IMemberCenterView
import com.ixnoro.presenter.my.IMemberCenterPresenter
import com.ixnoro.presenter.impl.home.HomePresenter

import com.amap.api.location.CoordinateConverter
import com.amap.api.location.DPoint

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.util.Collections

open class MemberCenterPresenter : IMemberCenterPresenter {
    private val mView: IMemberCenterView
    /**
     * Both API clients are created once per presenter instance from RetrofitService and left
     * public, so subclasses such as FitnessPresenter can issue their own calls through them.
     */
    val userApi: IUserApi = RetrofitService.getAPIService(IUserApi::class.java)
    val courseApi: ICourseApi = RetrofitService.getAPIService(ICourseApi::class.java)

    constructor(mView: IMemberCenterView) {
        this.mView = mView
    }

    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>) {
        TODO("Not yet implemented")
    }

    override fun getMoreData(arrayMap: ArrayMap<String, String>) {
        TODO("Not yet implemented")
    }


    /**
     * 查询周边商家
     * @param sLatitude  用户纬度
     * @param sLongitude 用户经度
     */
    override fun distance(sLatitude: String, sLongitude: String, memberType: String?, isPhyClass: String?) {
        // A null or empty memberType is sent as "", so the !! is never applied to null; for
        // example null becomes "" and "2" stays "2". isPhyClass is passed through unchanged, null
        // included.
        userApi.distance(sLatitude, sLongitude, if (memberType.isNullOrEmpty()) "" else memberType!!, isPhyClass)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose<DataResponse<Store>>(mView.bindToLife())
            .subscribe({ storeDataResponse ->
                if (storeDataResponse == null) {
                    mView.distanceFail("无数据")
                } else {
                    if (storeDataResponse.isSuccess) {
                        // A successful response without data is treated like a missing response,
                        // so distanceSuc always receives a non-null Store.
                        if (storeDataResponse.data == null) {
                            mView.distanceFail("无数据")
                        } else {
                            mView.distanceSuc(storeDataResponse.data!!)
                        }
                    } else {
                        mView.distanceFail(storeDataResponse.messages)
                    }
                }
            }, { throwable ->
                val baseError = ErrorHandle.throwableTransform2BaseError(throwable)
                // Any error signalled by the stream ends here, and the view gets the message of
                // the BaseError built by ErrorHandle.
                mView.distanceFail(baseError.message)
            })
    }


    /**
     * 根据区域获取产品列表
     */
    override fun productInfo(areaId: String, prodStatue: String, prodTypeId: String) {
        userApi.productInfo(areaId, prodStatue, prodTypeId)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose<DataResponse<List<MemberInfo>>>(mView.bindToLife())
            .subscribe({ listDataResponse ->
                if (listDataResponse == null) {
                    mView.productInfoFail("无数据")
                } else {
                    if (listDataResponse.isSuccess) {
                        // Null and empty lists both produce the "无数据" failure, so productInfoSuc
                        // only receives a mutable copy of a non-empty list.
                        if (listDataResponse.data == null || listDataResponse.data.isEmpty()) {
                            mView.productInfoFail("无数据")
                        } else {
                            mView.productInfoSuc(listDataResponse.data.toMutableList())
                        }
                    } else {
                        mView.productInfoFail(listDataResponse.messages)
                    }
                }
            }, { throwable ->
                val baseError = ErrorHandle.throwableTransform2BaseError(throwable)
                mView.productInfoFail(baseError.message)
            })
    }


    override fun areasByAreaId(areaId: String) {
        courseApi.areasByAreaId(areaId)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose<DataResponse<List<Area>>>(mView.bindToLife())
            .subscribe({ dataResponse ->
                if (dataResponse == null) {
                    // The null-response message is read from string resources through the view
                    // cast to Fragment, so this branch expects the view to be a Fragment.
                    mView.areasByAreaIdFail((mView as Fragment).getString(R.string.server_response_null))
                } else {
                    if (dataResponse.isSuccess) {
                        mView.areasByAreaIdSuc(dataResponse.data.toMutableList())
                    } else if (dataResponse.isTokenFailure) {
                        mView.tokenFailure()
                    } else {
                        mView.areasByAreaIdFail(dataResponse.messages)
                    }
                }
            }, { throwable ->
                val baseError = ErrorHandle.throwableTransform2BaseError(throwable)
                mView.areasByAreaIdFail(baseError.message)
            })
    }

    override fun shopsByAreaId(areaId: String, level: String, memberType: String?, isPhyClass: String?, lat: Double, lon: Double) {
        courseApi.shopsByAreaId(areaId, level, if (memberType.isNullOrEmpty()) "" else memberType!!, isPhyClass)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose<DataResponse<List<com.ixnoro.api.model.home.Store>>>(mView.bindToLife())
            .flatMap(flatMapStore(lat, lon))
            .subscribe({ dataResponse ->
                if (dataResponse == null) {
                    mView.shopsByAreaIdFail((mView as Fragment).getString(R.string.server_response_null))
                } else {
                    if (dataResponse.isSuccess) {
                        mView.shopsByAreaIdSuc(dataResponse.data)
                    } else if (dataResponse.isTokenFailure) {
                        mView.tokenFailure()
                    } else {
                        mView.shopsByAreaIdFail(dataResponse.messages)
                    }
                }
            }, { throwable ->
                val baseError = ErrorHandle.throwableTransform2BaseError(throwable)
                mView.shopsByAreaIdFail(baseError.message)
            })
    }

    override fun isCompleteUserInfo(productId: String, shopId: String, userId: String) {
        userApi.isCompleteUserInfo(productId, shopId, userId)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose<DataResponse<Any>>(mView.bindToLife())
            .subscribe({ dataResponse ->
                if (dataResponse == null) {
                    // -1 marks failures that carry no server status, which means a null response
                    // or a thrown error; otherwise the response's own status is passed to the
                    // view.
                    mView.isCompleteUserInfoFail(-1, "服务异常，数据为空")
                    // This labelled return leaves only the success lambda, so the isSuccess checks
                    // below are never reached with a null response.
                    return@subscribe
                }
                if (dataResponse.isSuccess) {
                    mView.isCompleteUserInfoSuc()
                } else if (dataResponse.isTokenFailure) {
                    mView.tokenFailure()
                } else {
                    mView.isCompleteUserInfoFail(dataResponse.status, dataResponse.messages)
                }
            }, { throwable ->
                val baseError = ErrorHandle.throwableTransform2BaseError(throwable)
                mView.isCompleteUserInfoFail(-1, baseError.message)
            })
    }

    override fun completeUserInfo(areaName: String, detailedAddr: String, phoneNum: String, realName: String, shopId: String, userId: String) {
        userApi.completeUserInfo(areaName, detailedAddr, phoneNum, realName, shopId, userId)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose<DataResponse<Any>>(mView.bindToLife())
            .subscribe({ dataResponse ->
                if (dataResponse == null) {
                    mView.completeUserInfoFail("服务异常，数据为空")
                    return@subscribe
                }
                if (dataResponse.isSuccess) {
                    mView.completeUserInfoSuc()
                } else if (dataResponse.isTokenFailure) {
                    mView.tokenFailure()
                } else {
                    mView.completeUserInfoFail(dataResponse.messages)
                }
            }, { throwable ->
                val baseError = ErrorHandle.throwableTransform2BaseError(throwable)
                mView.completeUserInfoFail(baseError.message)
            })
    }

    /**
     * Builds the flatMap step for shopsByAreaId. When the list is non-empty, it writes each
     * store's straight-line distance from (lat, lon) into that store's distance field as a string,
     * reorders the list with HomePresenter.AccComparatorDDDown and re-emits the same response
     * object. A null or empty list passes through untouched.
     */
    private fun flatMapStore(lat: Double, lon: Double): Function<DataResponse<List<com.ixnoro.api.model.home.Store>>, Observable<DataResponse<List<com.ixnoro.api.model.home.Store>>>> {
        return Function { listDataResponse ->
            if (listDataResponse.data != null && !listDataResponse.data.isEmpty()) {
                // p is built from the parameters before the local lat and lon strings below shadow
                // them, so it always holds the caller's point.
                val p = DPoint(lat, lon)
                var lat = "0.0"
                var lon = "0.0"
                for (s in listDataResponse.data) {
                    // x_postion is read as longitude and y_postion as latitude; for a store with
                    // x_postion "116.4" and y_postion "39.9", the second point becomes
                    // DPoint(39.9, 116.4).
                    if (!s.x_postion.isNullOrEmpty()) {
                        lon = s.x_postion!!
                    }

                    if (!s.y_postion.isNullOrEmpty()) {
                        lat = s.y_postion!!
                    }

                    // A coordinate string that is not a number throws NumberFormatException, which
                    // is only printed; that store's distance is left as it was and the loop moves
                    // on to the next store.
                    try {
                        val distance = CoordinateConverter.calculateLineDistance(p, DPoint(lat.toDouble(), lon.toDouble()))
                        s.distance = distance.toString()
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }

                }

                // Collections.sort reorders data in place, so the response emitted below carries
                // the sorted order.
                Collections.sort(listDataResponse.data, HomePresenter.AccComparatorDDDown())
                listDataResponse.data = listDataResponse.data
            }
            // Observable.just wraps the response so the step fits flatMap, which emits exactly one
            // item per incoming response.
            Observable.just(listDataResponse)
        }
    }


}
