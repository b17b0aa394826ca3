/*
 * Provides the presenter and adapter for a list of PrivateTeachComment. The constructor's view and
 * the graph's RxBus feed EvaluatePresenter, which is exposed only as IBasePresenter, so callers
 * reach it through that interface alone.
 */
package com.ixnoro.injector.modules.home.privateteach

import com.framwork.base.IBasePresenter
import com.framwork.base.ILoadDataView
import com.framwork.rxbus.RxBus
import com.ixnoro.R
import com.ixnoro.adapter.home.teach.EvaluateAdapter
import com.ixnoro.api.model.home.teach.PrivateTeachComment
import com.ixnoro.injector.PerActivity
import com.ixnoro.presenter.impl.home.privateteach.EvaluatePresenter

import dagger.Module
import dagger.Provides

@Module
class EvaluateModule(private val mView: ILoadDataView<List<PrivateTeachComment>>){
    @PerActivity
    @Provides
    fun  providePresenter(rxBus: RxBus): IBasePresenter {
        return EvaluatePresenter(rxBus,mView)
    }


    /**
     * Reuses item_group_detail as the row layout.
     */
    @PerActivity
    @Provides
    fun provideAdapter(): EvaluateAdapter {
        return EvaluateAdapter(R.layout.item_group_detail)
    }

}
