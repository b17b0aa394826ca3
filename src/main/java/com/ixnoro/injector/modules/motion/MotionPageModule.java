/*
 * Binds IMotionPagePresenter to a MotionPagePresenter built from the MotionFragment given at
 * construction and the injected RxBus, with the binding marked @PerFragment.
 */
package com.ixnoro.injector.modules.motion;

import com.framwork.rxbus.RxBus;
import com.ixnoro.injector.PerFragment;
import com.ixnoro.module.mation.MotionFragment;
import com.ixnoro.presenter.impl.motion.MotionPagePresenter;
import com.ixnoro.presenter.motion.IMotionPagePresenter;

import dagger.Module;
import dagger.Provides;

@Module
public class MotionPageModule {

    /**
     * Set once in the constructor and passed to every presenter this module creates.
     */
    private final MotionFragment mView;

    public MotionPageModule(MotionFragment view) {
        this.mView = view;
    }

    @Provides
    @PerFragment
    public IMotionPagePresenter providePresenter(RxBus rxBus) {
        return new MotionPagePresenter(mView,rxBus);
    }
}
