/*
 * Injects an IInputCodePresenter into an InputCodeActivity. Each injectMembers call takes one
 * presenter from the provider and stores it through BaseActivity_MembersInjector, which sets the
 * mPresenter field the activity relies on.
 */
package com.ixnoro.module.user.pwd;

import com.ixnoro.module.base.BaseActivity_MembersInjector;
import com.ixnoro.presenter.user.IInputCodePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InputCodeActivity_MembersInjector implements MembersInjector<InputCodeActivity> {
  private final Provider<IInputCodePresenter> mPresenterProvider;

  public InputCodeActivity_MembersInjector(Provider<IInputCodePresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<InputCodeActivity> create(
      Provider<IInputCodePresenter> mPresenterProvider) {
    return new InputCodeActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(InputCodeActivity instance) {
    // Calls get() once per injection, so two activities share a presenter only if the provider
    // returns the same instance.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
