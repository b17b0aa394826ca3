/*
 * Dagger module for the home fragment. It supplies the presenter, built around the constructor's
 * view, and two list adapters, all scoped @PerFragment so that each component instance hands out
 * one of each.
 */
package com.ixnoro.injector.modules.home

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.framwork.rxbus.RxBus
import com.ixnoro.adapter.home.HomeAdapter
import com.ixnoro.adapter.home.TrainerAdapter
import com.ixnoro.api.model.home.HomeCourse
import com.ixnoro.api.model.home.teach.PrivateCoach
import com.ixnoro.injector.PerFragment
import com.ixnoro.module.view.home.IHomeView
import com.ixnoro.presenter.home.IHomePresenter
import com.ixnoro.presenter.impl.home.HomePresenter

import dagger.Module
import dagger.Provides

@Module
class HomeModule(private val mView: IHomeView) {
    @PerFragment
    @Provides
    fun providePresenter(rxBus: RxBus): IHomePresenter {
        return HomePresenter(mView)
    }

    /**
     * The adapter is bound under the library's generic base type. Injection sites must therefore
     * request BaseQuickAdapter<PrivateCoach, BaseViewHolder> exactly, because asking for
     * TrainerAdapter does not match this binding.
     */
    @PerFragment
    @Provides
    fun provideTrainerAdapter(): BaseQuickAdapter<PrivateCoach, BaseViewHolder> {
        return TrainerAdapter()
    }

    /**
     * Likewise keyed by BaseMultiItemQuickAdapter<HomeCourse, BaseViewHolder>, not by HomeAdapter.
     */
    @PerFragment
    @Provides
    fun provideAdapter(): BaseMultiItemQuickAdapter<HomeCourse, BaseViewHolder> {
        return HomeAdapter()
    }
}
