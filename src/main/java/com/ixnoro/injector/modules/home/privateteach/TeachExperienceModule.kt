/*
 * Provides the presenter and adapter for a list of CoachExperience. The presenter gets the graph's
 * RxBus and the constructor's view and is exposed as ITeachExperiencePresenter, while the adapter
 * is built with no arguments. Each binding is kept once per activity component.
 */
package com.ixnoro.injector.modules.home.privateteach

import com.framwork.rxbus.RxBus
import com.ixnoro.adapter.home.teach.TeachExperienceAdapter
import com.ixnoro.api.model.home.teach.CoachExperience
import com.ixnoro.injector.PerActivity
import com.ixnoro.module.view.home.ITeachExperienceView
import com.ixnoro.presenter.home.ITeachExperiencePresenter
import com.ixnoro.presenter.impl.home.privateteach.TeachExperiencePresenter

import dagger.Module
import dagger.Provides

@Module
class TeachExperienceModule(private val mView: ITeachExperienceView<List<CoachExperience>>){
    @PerActivity
    @Provides
    fun  providePresenter(rxBus: RxBus):ITeachExperiencePresenter{
        return TeachExperiencePresenter(rxBus,mView)
    }

    @PerActivity
    @Provides
    fun provideAdapter(): TeachExperienceAdapter {
        return TeachExperienceAdapter();
    }

}
