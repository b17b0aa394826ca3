/*
 * Provides a member-center fragment's presenter and MemberCenterAdapter, each created once per
 * fragment-scoped component.
 */
package com.ixnoro.injector.modules.my

import com.framwork.rxbus.RxBus
import com.ixnoro.adapter.my.MemberCenterAdapter
import com.ixnoro.injector.PerFragment
import com.ixnoro.module.view.my.IMemberCenterView
import com.ixnoro.presenter.impl.my.MemberCenterPresenter
import com.ixnoro.presenter.my.IMemberCenterPresenter

import dagger.Module
import dagger.Provides

@Module
class MemberCenterModule(private val mView: IMemberCenterView) {
    @PerFragment
    @Provides
    fun providePresenter(rxBus: RxBus?): IMemberCenterPresenter {
        // The presenter is built from the held view only, so whether the injected RxBus is null
        // has no effect on it.
        return MemberCenterPresenter(mView)
    }

    @PerFragment
    @Provides
    fun provideAdapter(): MemberCenterAdapter {
        return MemberCenterAdapter()
    }
}
