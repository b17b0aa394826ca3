/*
 * Puts the presenter into LoginByCodeActivity. create wraps a Provider, and each injectMembers
 * call takes one presenter from it and stores it through BaseActivity_MembersInjector.
 */
package com.ixnoro.module.user.login;

import com.ixnoro.module.base.BaseActivity_MembersInjector;
import com.ixnoro.presenter.user.ILoginPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginByCodeActivity_MembersInjector
    implements MembersInjector<LoginByCodeActivity> {
  private final Provider<ILoginPresenter> mPresenterProvider;

  public LoginByCodeActivity_MembersInjector(Provider<ILoginPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<LoginByCodeActivity> create(
      Provider<ILoginPresenter> mPresenterProvider) {
    return new LoginByCodeActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(LoginByCodeActivity instance) {
    // The provider is asked again on each call, so whether instances are shared depends on the
    // provider's scope.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
