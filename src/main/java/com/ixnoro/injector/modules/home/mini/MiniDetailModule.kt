/*
 * Holds the same bindings as GroupDetailModule: GroupDetailPresenter over the constructor's
 * IGroupDetailView and the graph's RxBus, plus a comment adapter on item_group_detail. Because it
 * is a separate class, the component that installs it takes its own view instance.
 */
package com.ixnoro.injector.modules.home.mini

import com.framwork.rxbus.RxBus
import com.ixnoro.R
import com.ixnoro.adapter.home.group.GroupCommentAdapter
import com.ixnoro.injector.PerActivity
import com.ixnoro.module.view.home.IGroupDetailView
import com.ixnoro.presenter.home.IGroupDetailPresenter
import com.ixnoro.presenter.impl.home.group.GroupDetailPresenter

import dagger.Module
import dagger.Provides

@Module
class MiniDetailModule(private val mView: IGroupDetailView){
    @PerActivity
    @Provides
    fun  providePresenter(rxBus: RxBus):IGroupDetailPresenter {
        return GroupDetailPresenter(rxBus,mView)
    }


    @PerActivity
    @Provides
    fun provideAdapter(): GroupCommentAdapter {
        return GroupCommentAdapter(R.layout.item_group_detail)
    }

}
