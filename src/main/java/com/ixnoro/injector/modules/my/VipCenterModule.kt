/*
 * Maps the VIP-center presenter interface to a presenter made from the module's view. One instance
 * is cached per activity-scoped component.
 */
package com.ixnoro.injector.modules.my

import com.framwork.rxbus.RxBus
import com.ixnoro.injector.PerActivity
import com.ixnoro.module.view.my.IVipCenterView
import com.ixnoro.presenter.impl.my.VipCenterPresenter
import com.ixnoro.presenter.my.IVipCenterPresenter

import dagger.Module
import dagger.Provides

@Module
class VipCenterModule(private val mView: IVipCenterView) {
    @PerActivity
    @Provides
    fun providePresenter(rxBus: RxBus?): IVipCenterPresenter {
        return VipCenterPresenter(mView)
    }
}
