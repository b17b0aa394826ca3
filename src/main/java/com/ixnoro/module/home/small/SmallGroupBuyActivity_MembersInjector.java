/*
 * Injects a SmallGroupBuyActivity, filling only its presenter: injectMembers takes an
 * IBuyPresenter from the single provider and passes it to the base activity's injection helper,
 * the same presenter type that TeachBuyActivity's injector uses.
 */
package com.ixnoro.module.home.small;

import com.ixnoro.module.base.BaseActivity_MembersInjector;
import com.ixnoro.presenter.home.IBuyPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SmallGroupBuyActivity_MembersInjector implements MembersInjector<SmallGroupBuyActivity> {
  private final Provider<IBuyPresenter> mPresenterProvider;

  public SmallGroupBuyActivity_MembersInjector(Provider<IBuyPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  /**
   * Static factory, equivalent to calling the constructor.
   */
  public static MembersInjector<SmallGroupBuyActivity> create(Provider<IBuyPresenter> mPresenterProvider) {
    return new SmallGroupBuyActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(SmallGroupBuyActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
