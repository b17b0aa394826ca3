/*
 * Supplies just one binding: a detail presenter for PrivateCourseDetail, built from the graph's
 * RxBus and the constructor's view. It is exposed as IBasePresenter and kept once per activity
 * component.
 */
package com.ixnoro.injector.modules.home.privateteach

import com.framwork.base.IBasePresenter
import com.framwork.base.ILoadDataView
import com.framwork.rxbus.RxBus
import com.ixnoro.api.model.home.teach.PrivateCourseDetail
import com.ixnoro.injector.PerActivity
import com.ixnoro.presenter.impl.home.privateteach.PrivateCourseDetailPresenter

import dagger.Module
import dagger.Provides

@Module
class PrivateCourseDetailModule(private val mView: ILoadDataView<PrivateCourseDetail>){
    @PerActivity
    @Provides
    fun  providePresenter(rxBus: RxBus): IBasePresenter {
        return PrivateCourseDetailPresenter(rxBus,mView)
    }
}
