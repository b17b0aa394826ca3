/*
 * Provides an orders fragment's presenter, built from the graph's RxBus and the module's view, and
 * an OrderAdapter. Fragment scoping keeps one of each per component.
 */
package com.ixnoro.injector.modules.my

import com.framwork.rxbus.RxBus
import com.ixnoro.adapter.my.OrderAdapter
import com.ixnoro.injector.PerFragment
import com.ixnoro.module.view.my.IOrderView
import com.ixnoro.presenter.impl.my.orders.OrdersPresenter
import com.ixnoro.presenter.my.IOrdersPresenter

import dagger.Module
import dagger.Provides

@Module
class MineOrdersModule(private val mView: IOrderView) {
    @PerFragment
    @Provides
    fun providePresenter(rxBus: RxBus): IOrdersPresenter {
        return OrdersPresenter(rxBus, mView)
    }

    @PerFragment
    @Provides
    fun provideAdapter(): OrderAdapter {
        return OrderAdapter()
    }
}
