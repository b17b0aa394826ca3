/*
 * Declares the presenter operation that cancels an appointment by order and device MAC.
 */
package com.ixnoro.presenter.motion

import com.ixnoro.base.IBasePresenter

interface IAppoinSuccPagePresenter: IBasePresenter {

    /**
     * 取消预约
     */
    fun cancelAppointment(orderId: String,device_mac: String)

}
