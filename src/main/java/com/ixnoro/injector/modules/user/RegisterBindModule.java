package com.ixnoro.injector.modules.user;

import com.framwork.rxbus.RxBus;
import com.ixnoro.injector.PerActivity;
import com.ixnoro.module.user.register.BindRegActivity;
import com.ixnoro.presenter.impl.user.RegisterPresenter;
import com.ixnoro.presenter.user.IRegisterPresenter;

import dagger.Module;
import dagger.Provides;

/**
 * Gives the bind-registration screen its presenter, one per activity.
 */
@Module
public class RegisterBindModule {

    private final BindRegActivity mView;

    public RegisterBindModule(BindRegActivity view) {
        mView = view;
    }

    @PerActivity
    @Provides
    public IRegisterPresenter providePresenter(RxBus rxBus) {
        return new RegisterPresenter(mView, rxBus);
    }
}
