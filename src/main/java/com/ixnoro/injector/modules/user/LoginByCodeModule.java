package com.ixnoro.injector.modules.user;

import com.ixnoro.injector.PerActivity;
import com.ixnoro.module.user.login.LoginByCodeActivity;
import com.ixnoro.presenter.impl.user.LoginPresenter;
import com.ixnoro.presenter.user.ILoginPresenter;

import dagger.Module;
import dagger.Provides;

/**
 * Gives the code-login screen its login presenter, one per activity.
 */
@Module
public class LoginByCodeModule {

    private final LoginByCodeActivity mView;

    public LoginByCodeModule(LoginByCodeActivity view) {
        mView = view;
    }

    @PerActivity
    @Provides
    public ILoginPresenter providePresenter() {
        return new LoginPresenter(mView);
    }
}
