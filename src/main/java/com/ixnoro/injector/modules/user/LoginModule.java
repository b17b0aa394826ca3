package com.ixnoro.injector.modules.user;

import com.ixnoro.injector.PerActivity;
import com.ixnoro.module.LoginActivity;
import com.ixnoro.presenter.impl.user.LoginPresenter;
import com.ixnoro.presenter.user.ILoginPresenter;

import dagger.Module;
import dagger.Provides;

/**
 * Gives the login screen its login presenter, one per activity.
 */
@Module
public class LoginModule {

    private final LoginActivity mView;

    public LoginModule(LoginActivity view) {
        mView = view;
    }

    @PerActivity
    @Provides
    public ILoginPresenter providePresenter() {
        return new LoginPresenter(mView);
    }
}
