/*
 * Dagger module for the video course product list: it binds IVideoProductPresenter to a
 * VideoProductPresenter built from the graph's RxBus and the IVideoCourseProductView passed in.
 */
package com.ixnoro.injector.modules.home.video

import com.framwork.rxbus.RxBus
import com.ixnoro.injector.PerActivity
import com.ixnoro.module.view.home.IVideoCourseProductView
import com.ixnoro.presenter.home.IVideoProductPresenter
import com.ixnoro.presenter.impl.home.video.VideoProductPresenter

import dagger.Module
import dagger.Provides

/**
 *  @文件名:   VideoProductModule
 *  @描述：    视频课商品列表
 */
@Module
class VideoProductModule(private val mView: IVideoCourseProductView) {
    @PerActivity
    @Provides
    fun providePresenter(rxBus: RxBus?): IVideoProductPresenter {
        // rxBus may be null here and is forwarded without a check.
        return VideoProductPresenter(rxBus, mView)
    }
}
