/*
 * Binds the self-file presenter interface to a presenter built from the graph's RxBus and the view
 * given to the module. A fragment-scoped component keeps one presenter.
 */
package com.ixnoro.injector.modules.motion.health

import com.framwork.rxbus.RxBus
import com.ixnoro.injector.PerFragment
import com.ixnoro.module.view.health.ISelfFileView
import com.ixnoro.presenter.impl.motion.health.SelfFilePresenter
import com.ixnoro.presenter.motion.health.ISelfFilePresenter

import dagger.Module
import dagger.Provides

@Module
class SelfFileModule(val mView: ISelfFileView) {
    @PerFragment
    @Provides
    fun providePresenter(rxBus: RxBus): ISelfFilePresenter {
        return SelfFilePresenter(rxBus, mView)
    }
}
