/*
 * Supplies a presenter for a list of PrivateCoach, along with its adapter. The presenter is built
 * from the graph's RxBus and the constructor's view and is exposed as ITeachExperiencePresenter,
 * the same interface that TeachExperienceModule binds.
 */
package com.ixnoro.injector.modules.home.privateteach

import com.framwork.rxbus.RxBus
import com.ixnoro.R
import com.ixnoro.adapter.home.teach.PrivateTeachAdapter
import com.ixnoro.api.model.home.teach.PrivateCoach
import com.ixnoro.injector.PerActivity
import com.ixnoro.module.view.home.ITeachExperienceView
import com.ixnoro.presenter.home.ITeachExperiencePresenter
import com.ixnoro.presenter.impl.home.privateteach.PrivateTeachPresenter

import dagger.Module
import dagger.Provides

@Module
class PrivateTeachModule(private val mView: ITeachExperienceView<List<PrivateCoach>>){

    @PerActivity
    @Provides
    fun  providePresenter(rxBus: RxBus):ITeachExperiencePresenter{
        return PrivateTeachPresenter(rxBus,mView)
    }

    /**
     * Rows use the item_private_teach layout.
     */
    @PerActivity
    @Provides
    fun provideAdapter(): PrivateTeachAdapter {
        return PrivateTeachAdapter(R.layout.item_private_teach)
    }
}
