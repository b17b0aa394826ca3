/*
 * Supplies the presenter and adapter for a fragment listing List<StoreGroupCourse>. Both are
 * @PerFragment, so their lifetime follows the fragment component rather than an activity. The
 * presenter is exposed as ICourseOperatePresenter and receives RxBus plus the constructor's view.
 */
package com.ixnoro.injector.modules.home.group

import com.framwork.rxbus.RxBus
import com.ixnoro.adapter.home.group.GroupAdapter
import com.ixnoro.api.model.home.group.StoreGroupCourse
import com.ixnoro.injector.PerFragment
import com.ixnoro.module.view.home.IGroupView
import com.ixnoro.presenter.home.ICourseOperatePresenter
import com.ixnoro.presenter.impl.home.group.GroupPresenter

import dagger.Module
import dagger.Provides

@Module
class GroupModule(private val mView: IGroupView<List<StoreGroupCourse>>){
    @PerFragment
    @Provides
    fun  providePresenter(rxBus: RxBus):ICourseOperatePresenter {
        return GroupPresenter(rxBus,mView)
    }


    @PerFragment
    @Provides
    fun provideAdapter(): GroupAdapter {
        return GroupAdapter()
    }

}
