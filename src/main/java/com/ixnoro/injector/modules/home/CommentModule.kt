/*
 * Dagger module that binds ICommentPresenter to a CommentPresenter wrapping the view given to the
 * module's constructor.
 */
package com.ixnoro.injector.modules.home

import com.framwork.rxbus.RxBus
import com.ixnoro.injector.PerActivity
import com.ixnoro.module.view.home.ICommentView
import com.ixnoro.presenter.home.ICommentPresenter
import com.ixnoro.presenter.impl.home.CommentPresenter

import dagger.Module
import dagger.Provides

@Module
class CommentModule(val mView: ICommentView) {

    /**
     * Dagger must be able to resolve RxBus from the including component's graph. The activity
     * scope keeps one presenter per component instance.
     */
    @PerActivity
    @Provides
    fun providePresenter(rxBus: RxBus): ICommentPresenter {
        return CommentPresenter(mView)
    }
}
