/*
 * Provides the WXEntry presenter for an activity-scoped component. The presenter takes only the
 * module's view, and the component returns one shared instance.
 */
package com.ixnoro.injector.modules.user

import com.framwork.rxbus.RxBus
import com.ixnoro.injector.PerActivity
import com.ixnoro.module.view.IWXEntryView
import com.ixnoro.presenter.impl.user.WXEntryPresenter
import com.ixnoro.presenter.user.IWXEntryPresenter

import dagger.Module
import dagger.Provides

@Module
class WXEntryModule(private val mView: IWXEntryView) {
    @PerActivity
    @Provides
    fun providePresenter(rxBus: RxBus): IWXEntryPresenter {
        return WXEntryPresenter(mView)
    }
}
