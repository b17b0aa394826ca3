/*
 * Books a machine and loads machine status for a shop, reporting to IMachineAppointmentView. Each
 * call is a one-shot RxJava request on the io scheduler, delivered on the main thread and tied to
 * the view's lifecycle.
 */
package com.ixnoro.presenter.impl.motion

import android.util.ArrayMap

import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.motion.AppointSuccData
import com.ixnoro.api.server.IExerciseApi
import com.ixnoro.module.view.motion.IMachineAppointmentView
import com.ixnoro.presenter.motion.IMachineApointmentPresenter
import com.ixnoro.utils.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MachineApointmentPresenter(val mView: IMachineAppointmentView) : IMachineApointmentPresenter {
    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>) {
    }

    override fun getMoreData(arrayMap: ArrayMap<String, String>) {
    }

    /**
     * Although it is declared after the methods, this property is initialized at construction,
     * before any method can run.
     */
    private val exerciseApi = RetrofitService.getAPIService(IExerciseApi::class.java)
    override fun appointmentMachine(deviceMac: String, usersId: String,deviceId:String) {
        exerciseApi.machineAppointment(deviceMac,usersId,deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe({ data ->
                    when {
                        // A null response ends the callback without notifying the view.
                        data == null -> return@subscribe
                        data.isSuccess -> {
                            // If data is not an AppointSuccData, the cast throws inside the
                            // success consumer. RxJava then routes the exception to the error
                            // consumer, so the view gets setAppointmentFail.
                            var result = data.data as AppointSuccData
                            mView.setAppointmentSucc(result.orderId.toString())
                        }
                        data.isTokenFailure -> mView.tokenFailure()
                        else -> mView.setAppointmentFail(data.messages)
                    }
                }, { throwable ->
                    mView.setAppointmentFail(throwable.message)
                })
    }

    override fun getMachineStatus(shopId: String) {
        exerciseApi.getMachineStatus(shopId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe({
                    // No separate token-failure branch exists here, so any unsuccessful response,
                    // including an expired token, only shows a toast.
                    if (it.isSuccess){
                        mView.setMachineData(it?.data)
                    }else{
                        ToastUtils.showToast(it.messages)
                    }
                },{
                    ToastUtils.showToast(it.message)
                })

    }
}
