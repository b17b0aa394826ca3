/*
 * Dagger module for the small-group course list: its view is fed List<SmallGroup> data by a
 * SmallGroupPresenter, and the module also supplies the SmallGroupAdapter for the list.
 */
package com.ixnoro.injector.modules.home.small

import com.framwork.base.IBasePresenter
import com.framwork.base.ILoadDataView
import com.framwork.rxbus.RxBus
import com.ixnoro.adapter.home.small.SmallGroupAdapter
import com.ixnoro.api.model.home.small.SmallGroup
import com.ixnoro.injector.PerActivity
import com.ixnoro.presenter.impl.home.small.SmallGroupPresenter

import dagger.Module
import dagger.Provides

/**
 * 小组课
 */
@Module
class SmallGroupModule(private val mView: ILoadDataView<List<SmallGroup>>) {

    /**
     * The presenter is bound only as the generic IBasePresenter, so an injection site must ask for
     * IBasePresenter, not SmallGroupPresenter.
     */
    @PerActivity
    @Provides
    fun providePresenter(rxBus: RxBus?): IBasePresenter {
        return SmallGroupPresenter(rxBus, mView)
    }

    @PerActivity
    @Provides
    fun provideAdapter(): SmallGroupAdapter {
        return SmallGroupAdapter()
    }

}
