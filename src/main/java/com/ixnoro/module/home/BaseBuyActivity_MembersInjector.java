/*
 * Gives a BaseBuyActivity its IBuyPresenter by passing it to the base activity injector's static
 * setter; this injector adds no fields of its own.
 */
package com.ixnoro.module.home;

import com.ixnoro.module.base.BaseActivity_MembersInjector;
import com.ixnoro.presenter.home.IBuyPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseBuyActivity_MembersInjector
        implements MembersInjector<BaseBuyActivity> {
  private final Provider<IBuyPresenter> mPresenterProvider;

  public BaseBuyActivity_MembersInjector(Provider<IBuyPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<BaseBuyActivity> create(Provider<IBuyPresenter> mPresenterProvider) {
    return new BaseBuyActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(BaseBuyActivity instance) {
    // The provider is queried at injection time, once per injectMembers call, not when the
    // injector is created.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
