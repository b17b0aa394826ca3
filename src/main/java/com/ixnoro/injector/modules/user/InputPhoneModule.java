package com.ixnoro.injector.modules.user;

import com.framwork.rxbus.RxBus;
import com.ixnoro.injector.PerActivity;
import com.ixnoro.module.user.pwd.InputPhoneActivity;
import com.ixnoro.presenter.impl.user.InputCodePresenter2;
import com.ixnoro.presenter.user.IInputCodePresenter;

import dagger.Module;
import dagger.Provides;

/**
 * Gives the forgotten-password phone screen its code presenter, one per activity.
 */
@Module
public class InputPhoneModule {

    private final InputPhoneActivity mView;

    public InputPhoneModule(InputPhoneActivity view) {
        mView = view;
    }

    @PerActivity
    @Provides
    public IInputCodePresenter providePresenter(RxBus rxBus) {
        return new InputCodePresenter2(mView, rxBus);
    }
}
