/*
 * Provides the presenter and adapter for a detail screen. The presenter takes the graph's RxBus
 * and the constructor's IPrivateTeachDetailView, and the adapter needs no arguments. Both are
 * @PerActivity, so each is created once per component and shared by every injection site in it.
 */
package com.ixnoro.injector.modules.home.privateteach

import com.framwork.rxbus.RxBus
import com.ixnoro.adapter.home.teach.PrivateTeachDetailAdapter
import com.ixnoro.injector.PerActivity
import com.ixnoro.module.view.home.IPrivateTeachDetailView
import com.ixnoro.presenter.home.IPrivateTeachDetailPresenter
import com.ixnoro.presenter.impl.home.privateteach.PrivateTeachDetailPresenter

import dagger.Module
import dagger.Provides

@Module
class PrivateTeachDetailModule(private val mView: IPrivateTeachDetailView){

    @PerActivity
    @Provides
    fun  providePresenter(rxBus: RxBus): IPrivateTeachDetailPresenter{
        return PrivateTeachDetailPresenter(rxBus,mView)
    }

    @PerActivity
    @Provides
    fun provideAdapter(): PrivateTeachDetailAdapter {
        return PrivateTeachDetailAdapter()
    }
}
