/*
 * Injects an IInputCodePresenter into an InputPhoneActivity. injectMembers takes one presenter
 * from the provider and hands it to BaseActivity_MembersInjector, which sets the mPresenter field
 * that onClickEvent calls.
 */
package com.ixnoro.module.user.pwd;

import com.ixnoro.module.base.BaseActivity_MembersInjector;
import com.ixnoro.presenter.user.IInputCodePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InputPhoneActivity_MembersInjector implements MembersInjector<InputPhoneActivity> {
  private final Provider<IInputCodePresenter> mPresenterProvider;

  public InputPhoneActivity_MembersInjector(Provider<IInputCodePresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<InputPhoneActivity> create(
      Provider<IInputCodePresenter> mPresenterProvider) {
    return new InputPhoneActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(InputPhoneActivity instance) {
    // Calls get() once per injection, so whether activities share a presenter depends on what the
    // provider returns.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
