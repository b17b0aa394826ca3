/*
 * Dagger module that binds IBuyPresenter to a BuyPresenter built from the injected RxBus and the
 * constructor's IBuyView.
 */
package com.ixnoro.injector.modules.home

import com.framwork.rxbus.RxBus
import com.ixnoro.injector.PerActivity
import com.ixnoro.module.view.IBuyView
import com.ixnoro.presenter.home.IBuyPresenter
import com.ixnoro.presenter.impl.home.BuyPresenter

import dagger.Module
import dagger.Provides

@Module
class OpenMemberModule(private val mView: IBuyView) {
    /**
     * Activity-scoped, so one presenter exists per component instance.
     */
    @PerActivity
    @Provides
    fun providePresenter(rxBus: RxBus): IBuyPresenter {
        return BuyPresenter(rxBus, mView)
    }
}
