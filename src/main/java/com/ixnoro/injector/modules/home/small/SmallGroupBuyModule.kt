/*
 * Dagger module for the small-group course purchase page: it is built with the page's IBuyView and
 * supplies an IBuyPresenter that pairs that view with the RxBus from the graph.
 */
package com.ixnoro.injector.modules.home.small

import com.framwork.rxbus.RxBus
import com.ixnoro.injector.PerActivity
import com.ixnoro.module.view.IBuyView
import com.ixnoro.presenter.home.IBuyPresenter
import com.ixnoro.presenter.impl.home.BuyPresenter

import dagger.Module
import dagger.Provides

/**
 *  @文件名:   SmallGroupBuyModule
 *  @描述：    小组课-课程购买
 */
@Module
class SmallGroupBuyModule(private val mView: IBuyView) {
    @PerActivity
    @Provides
    fun providePresenter(rxBus: RxBus?): IBuyPresenter {
        // The nullable rxBus is passed straight through, so BuyPresenter receives whatever the
        // graph holds, null included.
        return BuyPresenter(rxBus, mView)
    }
}
