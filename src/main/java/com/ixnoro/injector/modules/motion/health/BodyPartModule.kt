/*
 * Supplies a body-part fragment's dependencies to Dagger: a presenter tied to the view passed to
 * the constructor, two BodyPartAdapter bindings and a HumanDescAdapter. Each is created once per
 * fragment-scoped component.
 */
package com.ixnoro.injector.modules.motion.health

import com.framwork.rxbus.RxBus
import com.ixnoro.adapter.motion.BodyPartAdapter
import com.ixnoro.adapter.motion.HumanDescAdapter
import com.ixnoro.injector.PerFragment
import com.ixnoro.module.view.health.IBodyPartView
import com.ixnoro.presenter.impl.motion.health.BodyPartPresenter
import com.ixnoro.presenter.motion.health.IBodyPartPresenter

import dagger.Module
import dagger.Provides

import javax.inject.Named

@Module
class BodyPartModule(val mView: IBodyPartView) {
    @PerFragment
    @Provides
    fun providePresenter(rxBus: RxBus): IBodyPartPresenter {
        return BodyPartPresenter(rxBus, mView)
    }

    @PerFragment
    @Provides
    fun provideAdapter(): BodyPartAdapter {
        return BodyPartAdapter()
    }

    /**
     * The "fat" qualifier keeps this BodyPartAdapter apart from the unqualified one, so an
     * injection site must ask for it by that name to receive this instance.
     */
    @PerFragment
    @Provides
    @Named("fat")
    fun provide1Adapter(): BodyPartAdapter {
        return BodyPartAdapter()
    }

    @PerFragment
    @Provides
    fun provideAdapter1(): HumanDescAdapter {
        return HumanDescAdapter()
    }
}
