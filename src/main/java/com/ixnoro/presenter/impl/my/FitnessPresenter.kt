/*
 * Loads a user's fitness packet list and reports it to a fitness-card view. The presenter extends
 * MemberCenterPresenter and passes the same view upward. It reuses the inherited courseApi client
 * and keeps its own IFitnessCardView reference for the fitness-specific callbacks. The request
 * runs on the IO scheduler, and every outcome is delivered on the Android main thread.
 */
package com.ixnoro.presenter.impl.my

import com.ixnoro.api.DataResponse
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.FitnessPacket
import com.ixnoro.module.view.my.IFitnessCardView
import com.ixnoro.presenter.my.IFitnessPresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 *
 * desc   : 会员卡
 */
class FitnessPresenter(private val mView: IFitnessCardView) : MemberCenterPresenter(mView), IFitnessPresenter {

    override fun fitnessTypeInfo(userId: String) {
        courseApi.getPhyPacketList(userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife<DataResponse<List<FitnessPacket>>>())
                .subscribe({ listDataResponse ->
                    if (listDataResponse == null) {
                        mView.productInfoFail("无数据")
                    } else {
                        if (listDataResponse.isSuccess) {
                            // A successful response whose list is null or empty is reported as a
                            // failure with the fixed "无数据" message, so fitnessTypeInfoSuc only
                            // ever receives a mutable copy of a non-empty list.
                            if (listDataResponse.data == null || listDataResponse.data.isEmpty()) {
                                mView.fitnessTypeInfoFail("无数据")
                            } else {
                                mView.fitnessTypeInfoSuc(listDataResponse.data.toMutableList())
                            }
                        } else {
                            mView.fitnessTypeInfoFail(listDataResponse.messages)
                        }
                    }
                }, { throwable ->
                    val baseError = ErrorHandle.throwableTransform2BaseError(throwable)
                    // A null error message is replaced with an empty string before it reaches the
                    // view.
                    mView.fitnessTypeInfoFail(baseError.message ?: "")
                })
    }
}
