/*
 * Declares the appointment-detail operations: cancelling by order id and device MAC, loading
 * unfinished and finished items by user and flag, and starting a run.
 */
package com.ixnoro.presenter.motion

import android.util.ArrayMap
import com.ixnoro.api.model.motion.AppointemtnDetailDataItem
import com.framwork.base.IBasePresenter

/**
 * AppointmentDetailPresenter 的接口
 */
interface IAppointmentDetailPresenter : IBasePresenter {
    fun cancelAppointment(orderId: String, device_mac: String)
    fun getUnfinshData(userId: String, isFlag: String)
    fun getfinshData(userId: String, isFlag: String)
    fun startRun()
}
