/*
 * Wires a detail screen for Dagger. The constructor's view and the graph's RxBus go to
 * GroupDetailPresenter, and a comment adapter is built on item_group_detail. Both bindings are
 * @PerActivity, so each component keeps one instance of each.
 */
package com.ixnoro.injector.modules.home.group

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
class GroupDetailModule(private val mView: IGroupDetailView){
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
