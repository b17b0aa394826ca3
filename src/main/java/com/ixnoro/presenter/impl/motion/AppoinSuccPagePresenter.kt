/*
 * Cancels a machine appointment and reports the outcome to IAppointmentSuccView. The request runs
 * on the io scheduler, is delivered on the main thread and is bound to the view's lifecycle.
 */
package com.ixnoro.presenter.impl.motion

import android.util.ArrayMap

import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.server.IExerciseApi
import com.ixnoro.module.view.motion.IAppointmentSuccView
import com.ixnoro.presenter.motion.IAppoinSuccPagePresenter
import com.ixnoro.utils.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AppoinSuccPagePresenter(val mView: IAppointmentSuccView) : IAppoinSuccPagePresenter {

    /**
     * Unlike the lazy service in the store presenter, this one is created when the presenter is
     * constructed.
     */
    private val api: IExerciseApi = RetrofitService.getAPIService(IExerciseApi::class.java)


    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>) {
    }

    override fun getMoreData(arrayMap: ArrayMap<String, String>) {
    }

    override fun cancelAppointment(orderId: String,device_mac:String) {
        // The API takes the MAC first and the order id second, which is the reverse of this
        // method's parameter order.
        api.cancelMmachineAppointment(device_mac,orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe({
                    if (it.isSuccess){
                        it.data
                        mView.cancelAppointmentSucc()
                    }else if(it.isTokenFailure){
                        mView.tokenFailure()
                    }else{
                        // Other server failures only show a toast and do not call back into the
                        // view.
                        ToastUtils.showToast(it.messages)
                    }
                },{
                    // Transport or parsing errors go through ErrorHandle and are shown by the view
                    // itself.
                    mView.showErrReason(ErrorHandle.throwableTransform2BaseError(it).message)
                })
    }
}
