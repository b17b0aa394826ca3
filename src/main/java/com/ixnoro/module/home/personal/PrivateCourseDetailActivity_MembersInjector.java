/*
 * Sets the presenter of a PrivateCourseDetailActivity from an IBasePresenter provider through the
 * base activity's setter. The provider is stored once and queried on each injectMembers call.
 */
package com.ixnoro.module.home.personal;

import com.framwork.base.IBasePresenter;
import com.ixnoro.module.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PrivateCourseDetailActivity_MembersInjector implements MembersInjector<PrivateCourseDetailActivity> {
  private final Provider<IBasePresenter> mPresenterProvider;

  public PrivateCourseDetailActivity_MembersInjector(Provider<IBasePresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<PrivateCourseDetailActivity> create(
      Provider<IBasePresenter> mPresenterProvider) {
    return new PrivateCourseDetailActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(PrivateCourseDetailActivity instance) {
    // This injector sets no other members.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
