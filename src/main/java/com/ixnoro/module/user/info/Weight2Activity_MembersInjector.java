/*
 * Injects a general base presenter into a Weight2Activity. Each injectMembers call takes a value
 * from the provider at that moment and stores it through the base activity's presenter injector,
 * so no screen-specific presenter type is involved.
 */
package com.ixnoro.module.user.info;

import com.framwork.base.IBasePresenter;
import com.ixnoro.module.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Weight2Activity_MembersInjector
    implements MembersInjector<Weight2Activity> {
  private final Provider<IBasePresenter> mPresenterProvider;

  public Weight2Activity_MembersInjector(Provider<IBasePresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<Weight2Activity> create(
      Provider<IBasePresenter> mPresenterProvider) {
    return new Weight2Activity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(Weight2Activity instance) {
    // The value lands in the presenter field that BaseActivity declares.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
