/*
 * Provides a presenter that loads List<MyTeachCourse> and an adapter for it that needs no
 * arguments. Both bindings are @PerActivity, so each component keeps one of each, and the
 * presenter is exposed only as IBasePresenter.
 */
package com.ixnoro.injector.modules.home.privateteach

import com.framwork.base.IBasePresenter
import com.framwork.base.ILoadDataView
import com.framwork.rxbus.RxBus
import com.ixnoro.adapter.home.teach.MyTeachAdapter
import com.ixnoro.api.model.home.teach.MyTeachCourse
import com.ixnoro.injector.PerActivity
import com.ixnoro.presenter.impl.home.privateteach.MyTeachListPresenter

import dagger.Module
import dagger.Provides

@Module
class MyTeachListModule(private val mView: ILoadDataView<List<MyTeachCourse>>){
    @PerActivity
    @Provides
    fun  providePresenter(rxBus: RxBus): IBasePresenter {
        return MyTeachListPresenter(mView)
    }

    @PerActivity
    @Provides
    fun provideAdapter(): MyTeachAdapter {
        return MyTeachAdapter()
    }
}
