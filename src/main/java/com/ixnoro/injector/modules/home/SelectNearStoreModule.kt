/*
 * Dagger module that binds ISelectStorePresenter to SelectStorePresenter, built from the injected
 * RxBus and the constructor's view. It also supplies SelectNearStoreAdapter. SelectStoreModule
 * provides the same presenter but a different adapter.
 */
package com.ixnoro.injector.modules.home

import com.framwork.rxbus.RxBus
import com.ixnoro.R
import com.ixnoro.adapter.home.SelectNearStoreAdapter
import com.ixnoro.injector.PerActivity
import com.ixnoro.module.view.home.ISelectStoreView
import com.ixnoro.presenter.home.ISelectStorePresenter
import com.ixnoro.presenter.impl.home.SelectStorePresenter

import dagger.Module
import dagger.Provides

@Module
class SelectNearStoreModule(private val mView:ISelectStoreView){
    @PerActivity
    @Provides
    fun providePresenter(rxBus: RxBus):ISelectStorePresenter{
        return SelectStorePresenter(rxBus,mView)
    }

    /**
     * The row layout is chosen by passing its resource id to the adapter here, so changing the
     * near-store item layout means changing this argument.
     */
    @PerActivity
    @Provides
    fun provideAdapter(): SelectNearStoreAdapter {
        return SelectNearStoreAdapter(R.layout.item_select_near_store)
    }
}
