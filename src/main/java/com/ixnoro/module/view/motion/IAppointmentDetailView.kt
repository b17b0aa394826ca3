/*
 * Declares a view that loads AppointemtnDetailDataItem entries and is told when a run starts or an
 * appointment is cancelled.
 */
package com.ixnoro.module.view.motion

import com.framwork.base.IBaseView
import com.framwork.base.ILoadDataView
import com.ixnoro.api.model.motion.AppointemtnDetailDataItem

interface IAppointmentDetailView : IBaseView, ILoadDataView<AppointemtnDetailDataItem> {

    fun startRunSucc()

    fun cancelAppointmentSucc()

}
