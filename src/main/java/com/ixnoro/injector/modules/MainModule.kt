/*
 * Dagger module that binds IMainPresenter to a MainPresenter built from the injected RxBus and the
 * view passed to this module's constructor.
 */
package com.ixnoro.injector.modules

import com.framwork.rxbus.RxBus
import com.ixnoro.injector.PerActivity
import com.ixnoro.module.view.IMainView
import com.ixnoro.presenter.IMainPresenter
import com.ixnoro.presenter.impl.MainPresenter

import dagger.Module
import dagger.Provides

@Module
class MainModule(private val mView: IMainView) {

    @PerActivity
    @Provides
    fun providePresenter(rxBus: RxBus): IMainPresenter {
        return MainPresenter(rxBus, mView)
    }
}
