/*
 * Binds the generic IBasePresenter to a VipInfoPresenter built from a view that loads VipInfo. One
 * fragment-scoped component returns that same presenter for every injection.
 */
package com.ixnoro.injector.modules.my

import com.framwork.base.IBasePresenter
import com.framwork.base.ILoadDataView
import com.framwork.rxbus.RxBus
import com.ixnoro.api.model.my.VipInfo
import com.ixnoro.injector.PerFragment
import com.ixnoro.presenter.impl.my.VipInfoPresenter

import dagger.Module
import dagger.Provides

@Module
class MineModule(private val mView: ILoadDataView<VipInfo>) {
    @PerFragment
    @Provides
    fun providePresenter(rxBus: RxBus?): IBasePresenter {
        return VipInfoPresenter(mView)
    }
}
