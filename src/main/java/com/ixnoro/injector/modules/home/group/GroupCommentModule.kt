/*
 * Provides the presenter and adapter for a comment list that loads List<GroupComment>. The view
 * given to the constructor is passed into the presenter along with the graph's RxBus, and the
 * presenter is exposed only as IBasePresenter.
 */
package com.ixnoro.injector.modules.home.group

import com.framwork.base.IBasePresenter
import com.framwork.base.ILoadDataView
import com.framwork.rxbus.RxBus
import com.ixnoro.R
import com.ixnoro.adapter.home.group.GroupCommentAdapter
import com.ixnoro.api.model.home.group.GroupComment
import com.ixnoro.injector.PerActivity
import com.ixnoro.presenter.impl.home.group.GroupCommentPresenter

import dagger.Module
import dagger.Provides

@Module
class GroupCommentModule(private val mView: ILoadDataView<List<GroupComment>>){
    @PerActivity
    @Provides
    fun  providePresenter(rxBus: RxBus): IBasePresenter {
        return GroupCommentPresenter(rxBus,mView)
    }


    /**
     * Shares the item_group_detail layout with the adapters in the detail modules.
     */
    @PerActivity
    @Provides
    fun provideAdapter(): GroupCommentAdapter {
        return GroupCommentAdapter(R.layout.item_group_detail)
    }

}
