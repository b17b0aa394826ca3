/*
 * Dagger module for the appointment success page; the presenter it supplies is built from the
 * IAppointmentSuccView alone.
 */
package com.ixnoro.injector.modules.motion

import com.framwork.rxbus.RxBus
import com.ixnoro.injector.PerActivity
import com.ixnoro.module.view.motion.IAppointmentSuccView
import com.ixnoro.presenter.impl.motion.AppoinSuccPagePresenter
import com.ixnoro.presenter.motion.IAppoinSuccPagePresenter

import dagger.Module
import dagger.Provides

@Module
class AppointmentSuccModule(val mView: IAppointmentSuccView) {
    /**
     * Dagger must still resolve an RxBus binding to call this method, even though only mView
     * reaches the presenter.
     */
    @PerActivity
    @Provides
    fun providePresenter(rxBus: RxBus?): IAppoinSuccPagePresenter {
        return AppoinSuccPagePresenter(mView)
    }
}
