/*
 * Injects a SmallGroupDetailActivity, filling only its presenter: injectMembers takes an
 * ISmallCourseDetailPresenter from the single provider and passes it to the base activity's
 * injection helper.
 */
package com.ixnoro.module.home.small;

import com.ixnoro.module.base.BaseActivity_MembersInjector;
import com.ixnoro.presenter.home.ISmallCourseDetailPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SmallGroupDetailActivity_MembersInjector implements MembersInjector<SmallGroupDetailActivity> {
  private final Provider<ISmallCourseDetailPresenter> mPresenterProvider;

  public SmallGroupDetailActivity_MembersInjector(Provider<ISmallCourseDetailPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<SmallGroupDetailActivity> create(Provider<ISmallCourseDetailPresenter> mPresenterProvider) {
    return new SmallGroupDetailActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(SmallGroupDetailActivity instance) {
    // The provider is queried on every injectMembers call; whether that yields a new or a shared
    // presenter depends on the provider's binding.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
