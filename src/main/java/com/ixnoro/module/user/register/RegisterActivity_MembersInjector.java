/*
 * Supplies the activity's presenter: create wraps a provider, and injectMembers takes a presenter
 * from it on each call and passes it to BaseActivity_MembersInjector.injectMPresenter, which sets
 * the field the click handlers use.
 */
package com.ixnoro.module.user.register;

import com.ixnoro.module.base.BaseActivity_MembersInjector;
import com.ixnoro.presenter.user.IRegisterPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegisterActivity_MembersInjector implements MembersInjector<RegisterActivity> {
  private final Provider<IRegisterPresenter> mPresenterProvider;

  public RegisterActivity_MembersInjector(Provider<IRegisterPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<RegisterActivity> create(
      Provider<IRegisterPresenter> mPresenterProvider) {
    return new RegisterActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(RegisterActivity instance) {
    // get() is called on every injection; the provider's binding decides whether the result is new
    // or shared.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
