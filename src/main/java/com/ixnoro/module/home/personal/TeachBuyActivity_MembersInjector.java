/*
 * Injects a TeachBuyActivity, whose only member filled here is the presenter: injectMembers asks
 * the single IBuyPresenter provider for a value and passes it to the base activity's injection
 * helper.
 */
package com.ixnoro.module.home.personal;

import com.ixnoro.module.base.BaseActivity_MembersInjector;
import com.ixnoro.presenter.home.IBuyPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TeachBuyActivity_MembersInjector implements MembersInjector<TeachBuyActivity> {
  private final Provider<IBuyPresenter> mPresenterProvider;

  public TeachBuyActivity_MembersInjector(Provider<IBuyPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  /**
   * Static factory, equivalent to calling the constructor with the same provider.
   */
  public static MembersInjector<TeachBuyActivity> create(Provider<IBuyPresenter> mPresenterProvider) {
    return new TeachBuyActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(TeachBuyActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
