/*
 * Supplies a face screen's presenter, built from the view given to the module. There is a single
 * instance per activity-scoped component.
 */
package com.ixnoro.injector.modules.user

import com.framwork.rxbus.RxBus
import com.ixnoro.injector.PerActivity
import com.ixnoro.module.view.user.IFaceView
import com.ixnoro.presenter.impl.user.FacePresenter
import com.ixnoro.presenter.user.IFacePresenter

import dagger.Module
import dagger.Provides

@Module
class FaceModule(private val mView: IFaceView) {
    @PerActivity
    @Provides
    fun providePresenter(rxBus: RxBus?): IFacePresenter {
        return FacePresenter(mView)
    }
}
