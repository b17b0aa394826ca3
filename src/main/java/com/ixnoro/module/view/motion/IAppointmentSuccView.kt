/*
 * Callbacks for cancelling an appointment: success, or an error reason that may be null.
 */
package com.ixnoro.module.view.motion

import com.ixnoro.base.IBaseView

interface IAppointmentSuccView : IBaseView {
    //取消预约成功
    fun cancelAppointmentSucc()

    //取消预约失败
    fun showErrReason(message: String?)
}
