/*
 * Dagger module for the smart-run page: it provides a SmartRunPresenter for the ISmartRunView it
 * was built with, and a RankAdapter.
 */
package com.ixnoro.injector.modules.motion

import com.framwork.rxbus.RxBus
import com.ixnoro.adapter.motion.RankAdapter
import com.ixnoro.injector.PerActivity
import com.ixnoro.module.view.motion.ISmartRunView
import com.ixnoro.presenter.impl.motion.SmartRunPresenter
import com.ixnoro.presenter.motion.ISmartRunPresenter

import dagger.Module
import dagger.Provides

@Module
class SmartRunModule(val mView: ISmartRunView) {
    @PerActivity
    @Provides
    fun providePresenter(rxBus: RxBus?): ISmartRunPresenter {
        // rxBus!! throws NullPointerException if the graph hands in null, so a non-null bus is
        // required here.
        return SmartRunPresenter(rxBus!!, mView)
    }

    @PerActivity
    @Provides
    fun provideAdapter(): RankAdapter {
        return RankAdapter()
    }
}
