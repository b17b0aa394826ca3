/*
 * Gives an OpenMemberActivity its IBuyPresenter by writing it through the base activity injector's
 * static setter.
 */
package com.ixnoro.module.home;

import com.ixnoro.module.base.BaseActivity_MembersInjector;
import com.ixnoro.presenter.home.IBuyPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OpenMemberActivity_MembersInjector
        implements MembersInjector<OpenMemberActivity> {
  private final Provider<IBuyPresenter> mPresenterProvider;

  public OpenMemberActivity_MembersInjector(Provider<IBuyPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<OpenMemberActivity> create(
      Provider<IBuyPresenter> mPresenterProvider) {
    return new OpenMemberActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(OpenMemberActivity instance) {
    // A new get() per injection means each activity receives whatever the provider yields at that
    // moment, which may or may not be a shared instance.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
