/*
 * Dagger module for the small-group course detail page: it keeps the ISmallCourseDetailView given
 * at construction and wires it, with the graph's RxBus, into a SmallGroupDetailPresenter.
 */
package com.ixnoro.injector.modules.home.small

import com.framwork.rxbus.RxBus
import com.ixnoro.injector.PerActivity
import com.ixnoro.module.view.home.ISmallCourseDetailView
import com.ixnoro.presenter.home.ISmallCourseDetailPresenter
import com.ixnoro.presenter.impl.home.small.SmallGroupDetailPresenter

import dagger.Module
import dagger.Provides

/**
 *  @文件名:   SmallGroupDetailModule
 *  @描述：    小组课详情
 */
@Module
class SmallGroupDetailModule(private val mView: ISmallCourseDetailView) {

    @PerActivity
    @Provides
    fun providePresenter(rxBus: RxBus?): ISmallCourseDetailPresenter {
        // The return type is ISmallCourseDetailPresenter, so injection sites depend only on the
        // interface, never on SmallGroupDetailPresenter.
        return SmallGroupDetailPresenter(rxBus, mView)
    }
}
