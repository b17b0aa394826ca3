/*
 * Binds IBasePresenter to a VipInfoPresenter built from the VipInfo-loading view the module was
 * constructed with. An activity-scoped component reuses that one presenter.
 */
package com.ixnoro.injector.modules.my

import com.framwork.base.IBasePresenter
import com.framwork.base.ILoadDataView
import com.framwork.rxbus.RxBus
import com.ixnoro.api.model.my.VipInfo
import com.ixnoro.injector.PerActivity
import com.ixnoro.presenter.impl.my.VipInfoPresenter

import dagger.Module
import dagger.Provides

@Module
class VipInfoModule(private val mView: ILoadDataView<VipInfo>) {
    @PerActivity
    @Provides
    fun providePresenter(rxBus: RxBus?): IBasePresenter {
        return VipInfoPresenter(mView)
    }
}
