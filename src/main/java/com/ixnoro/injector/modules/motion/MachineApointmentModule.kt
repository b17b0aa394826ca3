/*
 * Dagger module for the machine appointment page: it wraps the IMachineAppointmentView given at
 * construction in a MachineApointmentPresenter, exposed as IMachineApointmentPresenter.
 */
package com.ixnoro.injector.modules.motion

import com.framwork.rxbus.RxBus
import com.ixnoro.injector.PerActivity
import com.ixnoro.module.view.motion.IMachineAppointmentView
import com.ixnoro.presenter.impl.motion.MachineApointmentPresenter
import com.ixnoro.presenter.motion.IMachineApointmentPresenter

import dagger.Module
import dagger.Provides

@Module
class MachineApointmentModule(val mView: IMachineAppointmentView) {

    /**
     * The presenter is built from mView alone, yet Dagger must still resolve an RxBus to invoke
     * this method.
     */
    @PerActivity
    @Provides
    fun providePresenter(rxBus: RxBus?): IMachineApointmentPresenter {
        return MachineApointmentPresenter(mView)
    }
}
