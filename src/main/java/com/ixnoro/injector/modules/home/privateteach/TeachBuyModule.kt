/*
 * Supplies a single @PerActivity BuyPresenter from the graph's RxBus and the constructor's view.
 * MiniCardBuyModule and ExperienceBuyModule provide the same binding.
 */
package com.ixnoro.injector.modules.home.privateteach

import com.framwork.rxbus.RxBus
import com.ixnoro.injector.PerActivity
import com.ixnoro.module.view.IBuyView
import com.ixnoro.presenter.home.IBuyPresenter
import com.ixnoro.presenter.impl.home.BuyPresenter

import dagger.Module
import dagger.Provides

@Module
class TeachBuyModule(private val mView: IBuyView){
    @PerActivity
    @Provides
    fun  providePresenter(rxBus: RxBus):IBuyPresenter{
        return BuyPresenter(rxBus,mView)
    }

}
