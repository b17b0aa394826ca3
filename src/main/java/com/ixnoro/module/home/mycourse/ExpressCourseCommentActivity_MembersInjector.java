/*
 * Gives an ExpressCourseCommentActivity its ICommentPresenter through the base activity's static
 * presenter setter. The injector keeps only the provider and draws from it on each injectMembers
 * call.
 */
package com.ixnoro.module.home.mycourse;

import com.ixnoro.module.base.BaseActivity_MembersInjector;
import com.ixnoro.presenter.home.ICommentPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ExpressCourseCommentActivity_MembersInjector implements MembersInjector<ExpressCourseCommentActivity> {
  private final Provider<ICommentPresenter> mPresenterProvider;

  public ExpressCourseCommentActivity_MembersInjector(
      Provider<ICommentPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<ExpressCourseCommentActivity> create(
      Provider<ICommentPresenter> mPresenterProvider) {
    return new ExpressCourseCommentActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(ExpressCourseCommentActivity instance) {
    // Because get runs per call, injecting the same activity twice may replace its presenter,
    // depending on the provider's scope.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
