/*
 * Injects a general base presenter into a WeightActivity. Each injectMembers call takes a value
 * from the provider at that moment and stores it through the base activity's presenter injector,
 * so no screen-specific presenter type is involved.
 */
package com.ixnoro.module.user.info;

import com.framwork.base.IBasePresenter;
import com.ixnoro.module.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WeightActivity_MembersInjector implements MembersInjector<WeightActivity> {
  private final Provider<IBasePresenter> mPresenterProvider;

  public WeightActivity_MembersInjector(Provider<IBasePresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<WeightActivity> create(
      Provider<IBasePresenter> mPresenterProvider) {
    return new WeightActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(WeightActivity instance) {
    // The value lands in the presenter field that BaseActivity declares.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
