package com.ixnoro.injector.modules.user;

import com.ixnoro.injector.PerActivity;
import com.ixnoro.module.user.pwd.ResetPwdActivity;
import com.ixnoro.presenter.impl.user.ResetPwdPresenter;
import com.ixnoro.presenter.user.IResetPwdPresenter;

import dagger.Module;
import dagger.Provides;

/**
 * Gives the new-password screen of the forgotten-password flow its presenter, one per activity.
 */
@Module
public class ResetPwdModule {

    private final ResetPwdActivity mView;

    public ResetPwdModule(ResetPwdActivity view) {
        mView = view;
    }

    @PerActivity
    @Provides
    public IResetPwdPresenter providePresenter() {
        return new ResetPwdPresenter(mView);
    }
}
