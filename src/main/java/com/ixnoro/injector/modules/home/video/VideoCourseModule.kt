/*
 * Dagger module for the video course list page: its view is typed on List<VideoCourse>, and the
 * module supplies both the VideoCoursePresenter that drives that view and the VideoCourseAdapter
 * for the list.
 */
package com.ixnoro.injector.modules.home.video

import com.framwork.rxbus.RxBus
import com.ixnoro.adapter.home.video.VideoCourseAdapter
import com.ixnoro.api.model.home.video.VideoCourse
import com.ixnoro.injector.PerActivity
import com.ixnoro.module.view.home.IVideoCourseView
import com.ixnoro.presenter.home.IVideoCoursePresenter
import com.ixnoro.presenter.impl.home.video.VideoCoursePresenter

import dagger.Module
import dagger.Provides

@Module
class VideoCourseModule(private val mView: IVideoCourseView<List<VideoCourse>>) {
    @PerActivity
    @Provides
    fun providePresenter(rxBus: RxBus?): IVideoCoursePresenter {
        return VideoCoursePresenter(rxBus, mView)
    }
    /**
     * The adapter is built with no arguments and depends on nothing else in this module.
     */
    @PerActivity
    @Provides
    fun provideAdapter(): VideoCourseAdapter {
        return VideoCourseAdapter()
    }
}
