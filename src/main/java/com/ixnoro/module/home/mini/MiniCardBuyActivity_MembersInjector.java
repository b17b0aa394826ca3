/*
 * Injects an IBuyPresenter into a MiniCardBuyActivity through the shared base-activity presenter
 * setter. The constructor and create only store the provider.
 */
package com.ixnoro.module.home.mini;

import com.ixnoro.module.base.BaseActivity_MembersInjector;
import com.ixnoro.presenter.home.IBuyPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MiniCardBuyActivity_MembersInjector implements MembersInjector<MiniCardBuyActivity> {
  private final Provider<IBuyPresenter> mPresenterProvider;

  public MiniCardBuyActivity_MembersInjector(Provider<IBuyPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<MiniCardBuyActivity> create(
      Provider<IBuyPresenter> mPresenterProvider) {
    return new MiniCardBuyActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(MiniCardBuyActivity instance) {
    // Provider.get runs on every injection, so whether instances are shared depends on the
    // provider's scope.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
