/*
 * Binds an order screen's view to its presenter for Dagger and supplies two list adapters, each
 * built with no arguments. The view arrives through the constructor, so the module must be created
 * by hand and passed to the component.
 */
package com.ixnoro.injector.modules.home.fitness

import com.framwork.rxbus.RxBus
import com.ixnoro.adapter.home.teach.MyTeachCourseOrderAdapter
import com.ixnoro.adapter.home.teach.MyTeachOrderAdapter
import com.ixnoro.injector.PerActivity
import com.ixnoro.module.view.home.IMyTeachOrderTimeView
import com.ixnoro.presenter.home.IMyTeachOrderPresenter
import com.ixnoro.presenter.impl.home.fitness.MyFitnessOrderPresenter

import dagger.Module
import dagger.Provides

@Module
class MyFitnessOrderModule(private val mView: IMyTeachOrderTimeView) {
    @PerActivity
    @Provides
    fun providePresenter(rxBus: RxBus): IMyTeachOrderPresenter {
        return MyFitnessOrderPresenter(mView)
    }

    @PerActivity
    @Provides
    fun provideAdapter(): MyTeachOrderAdapter {
        return MyTeachOrderAdapter()
    }

    /**
     * A second adapter type, so both lists can be injected side by side.
     */
    @PerActivity
    @Provides
    fun provideAdapter2(): MyTeachCourseOrderAdapter {
        return MyTeachCourseOrderAdapter()
    }

}
