/*
 * Injects an IBuyPresenter into an ExperienceBuyActivity through the base activity's setter. Only
 * the provider is stored, and it is queried on each injectMembers call.
 */
package com.ixnoro.module.home.personal;

import com.ixnoro.module.base.BaseActivity_MembersInjector;
import com.ixnoro.presenter.home.IBuyPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ExperienceBuyActivity_MembersInjector implements MembersInjector<ExperienceBuyActivity> {
  private final Provider<IBuyPresenter> mPresenterProvider;

  public ExperienceBuyActivity_MembersInjector(Provider<IBuyPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<ExperienceBuyActivity> create(
      Provider<IBuyPresenter> mPresenterProvider) {
    return new ExperienceBuyActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(ExperienceBuyActivity instance) {
    // Only the presenter is set by this injector.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
