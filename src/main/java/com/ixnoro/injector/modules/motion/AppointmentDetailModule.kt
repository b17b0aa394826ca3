/*
 * Dagger module for the appointment detail screen, scoped with @PerFragment rather than
 * @PerActivity. It supplies the presenter for IAppointmentDetailView and two adapters over
 * AppointemtnDetailDataItemItem rows, one a UnfinshedAdapter and one a FinshedAdapter, both
 * exposed only as BaseQuickAdapter<AppointemtnDetailDataItemItem, BaseViewHolder>.
 */
package com.ixnoro.injector.modules.motion

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.framwork.rxbus.RxBus
import com.ixnoro.adapter.motion.FinshedAdapter
import com.ixnoro.adapter.motion.UnfinshedAdapter
import com.ixnoro.api.model.motion.AppointemtnDetailDataItemItem
import com.ixnoro.injector.PerFragment
import com.ixnoro.module.view.motion.IAppointmentDetailView
import com.ixnoro.presenter.impl.motion.AppointmentDetailPresenter
import com.ixnoro.presenter.motion.IAppointmentDetailPresenter

import dagger.Module
import dagger.Provides

/**
 * @desc    预约详情 module
 */
@Module
class AppointmentDetailModule(val mView: IAppointmentDetailView) {
    /**
     * rxBus!! makes a non-null RxBus a precondition: if the graph supplies null, this call throws
     * NullPointerException before any presenter is built.
     */
    @PerFragment
    @Provides
    fun providePresenter(rxBus: RxBus?): IAppointmentDetailPresenter {
        return AppointmentDetailPresenter(rxBus!!, mView)
    }


    @PerFragment
    @Provides
    fun provideUnfinishedAdapter(): BaseQuickAdapter<AppointemtnDetailDataItemItem, BaseViewHolder> {
        return UnfinshedAdapter()
    }

    /**
     * Same declared return type as provideUnfinishedAdapter; only the concrete class behind it
     * differs.
     */
    @PerFragment
    @Provides
    fun provideFinishAdapter(): BaseQuickAdapter<AppointemtnDetailDataItemItem, BaseViewHolder> {
        return FinshedAdapter()
    }

}
