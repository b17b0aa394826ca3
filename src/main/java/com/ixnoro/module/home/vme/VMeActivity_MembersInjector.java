/*
 * Fills in an already built VMeActivity: the provider given to create or the constructor is kept,
 * and each injectMembers call asks it for an IBuyPresenter and stores that through the base
 * activity's presenter setter.
 */
package com.ixnoro.module.home.vme;

import com.ixnoro.module.base.BaseActivity_MembersInjector;
import com.ixnoro.presenter.home.IBuyPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

// 构造出一个MembersInjector，并注入已有对象
public final class VMeActivity_MembersInjector implements MembersInjector<VMeActivity> {
  private final Provider<IBuyPresenter> mPresenterProvider;

  public VMeActivity_MembersInjector(Provider<IBuyPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<VMeActivity> create(Provider<IBuyPresenter> mPresenterProvider) {
    return new VMeActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(VMeActivity instance) {
    // The presenter is fetched from the provider only when injection runs, not when the injector
    // is built.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
