/*
 * Binds an order screen's view to MyTeachOrderPresenter and supplies two list adapters, each
 * created with no arguments. The view arrives through the constructor, so the module must be
 * instantiated by hand and given to the component before injection.
 */
package com.ixnoro.injector.modules.home.privateteach

import com.framwork.rxbus.RxBus
import com.ixnoro.adapter.home.teach.MyTeachCourseOrderAdapter
import com.ixnoro.adapter.home.teach.MyTeachOrderAdapter
import com.ixnoro.injector.PerActivity
import com.ixnoro.module.view.home.IMyTeachOrderTimeView
import com.ixnoro.presenter.home.IMyTeachOrderPresenter
import com.ixnoro.presenter.impl.home.privateteach.MyTeachOrderPresenter

import dagger.Module
import dagger.Provides

@Module
class MyTeachOrderModule(private val mView: IMyTeachOrderTimeView) {
    @PerActivity
    @Provides
    fun providePresenter(rxBus: RxBus): IMyTeachOrderPresenter {
        return MyTeachOrderPresenter(mView)
    }

    @PerActivity
    @Provides
    fun provideAdapter(): MyTeachOrderAdapter {
        return MyTeachOrderAdapter()
    }

    /**
     * A separate adapter type, so both adapters can be injected side by side.
     */
    @PerActivity
    @Provides
    fun provideAdapter2(): MyTeachCourseOrderAdapter {
        return MyTeachCourseOrderAdapter()
    }

}
