/*
 * Binds IBasePresenter to a WeightPresenter for an activity-scoped component, pairing the injected
 * RxBus with the module's view.
 */
package com.ixnoro.injector.modules.user

import com.framwork.base.IBasePresenter
import com.framwork.rxbus.RxBus
import com.ixnoro.injector.PerActivity
import com.ixnoro.module.view.user.IWeightView
import com.ixnoro.presenter.impl.user.WeightPresenter

import dagger.Module
import dagger.Provides

@Module
class WeightModule2(private val mView: IWeightView) {
    @PerActivity
    @Provides
    fun providePresenter(rxBus: RxBus?): IBasePresenter {
        // The bus is asserted non-null here, so a null binding throws when the presenter is first
        // requested.
        return WeightPresenter(rxBus!!, mView)
    }
}
