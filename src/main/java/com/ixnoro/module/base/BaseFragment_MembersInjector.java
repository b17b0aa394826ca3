/*
 * Injects a presenter of the fragment's type parameter into BaseFragment.mPresenter, taking a
 * fresh value from the provider on each injectMembers call. The static injectMPresenter lets
 * injectors of subclasses set the same field without holding this injector.
 */
package com.ixnoro.module.base;

import com.framwork.base.IBasePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseFragment_MembersInjector<T extends IBasePresenter>
        implements MembersInjector<BaseFragment<T>> {
  private final Provider<T> mPresenterProvider;

  public BaseFragment_MembersInjector(Provider<T> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static <T extends IBasePresenter> MembersInjector<BaseFragment<T>> create(
      Provider<T> mPresenterProvider) {
    return new BaseFragment_MembersInjector<T>(mPresenterProvider);
  }

  @Override
  public void injectMembers(BaseFragment<T> instance) {
    injectMPresenter(instance, mPresenterProvider.get());
  }

  /**
   * Also called directly by subclass injectors, such as HomeFragment's.
   */
  public static <T extends IBasePresenter> void injectMPresenter(
      BaseFragment<T> instance, T mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
