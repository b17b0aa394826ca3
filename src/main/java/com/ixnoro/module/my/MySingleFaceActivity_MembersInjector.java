/*
 * Supplies the presenter to a MySingleFaceActivity: each injectMembers call asks the Provider
 * given at creation for an IFacePresenter and passes it to BaseActivity's injector, which sets
 * mPresenter.
 */
package com.ixnoro.module.my;

import com.ixnoro.module.base.BaseActivity_MembersInjector;
import com.ixnoro.presenter.user.IFacePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MySingleFaceActivity_MembersInjector implements MembersInjector<MySingleFaceActivity> {
  private final Provider<IFacePresenter> mPresenterProvider;

  public MySingleFaceActivity_MembersInjector(Provider<IFacePresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<MySingleFaceActivity> create(
      Provider<IFacePresenter> mPresenterProvider) {
    return new MySingleFaceActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(MySingleFaceActivity instance) {
    // get() is called on every injection, so whether activities share a presenter depends on the
    // provider.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
