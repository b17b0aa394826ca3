/*
 * Injects an IResetPwdPresenter into a ResetPwdActivity. Each injectMembers call takes one
 * presenter from the provider and stores it through BaseActivity_MembersInjector as the mPresenter
 * that onClickEvent uses for updatePwd.
 */
package com.ixnoro.module.user.pwd;

import com.ixnoro.module.base.BaseActivity_MembersInjector;
import com.ixnoro.presenter.user.IResetPwdPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ResetPwdActivity_MembersInjector implements MembersInjector<ResetPwdActivity> {
  private final Provider<IResetPwdPresenter> mPresenterProvider;

  public ResetPwdActivity_MembersInjector(Provider<IResetPwdPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<ResetPwdActivity> create(
      Provider<IResetPwdPresenter> mPresenterProvider) {
    return new ResetPwdActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(ResetPwdActivity instance) {
    // Calls get() once per injection, so whether instances are shared depends on what the provider
    // returns.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
