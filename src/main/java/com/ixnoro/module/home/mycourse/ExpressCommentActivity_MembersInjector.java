/*
 * Supplies an ExpressCommentActivity with an ICommentPresenter through the base activity's
 * presenter setter. The provider is stored at construction and queried once per injectMembers
 * call.
 */
package com.ixnoro.module.home.mycourse;

import com.ixnoro.module.base.BaseActivity_MembersInjector;
import com.ixnoro.presenter.home.ICommentPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ExpressCommentActivity_MembersInjector implements MembersInjector<ExpressCommentActivity> {
  private final Provider<ICommentPresenter> mPresenterProvider;

  public ExpressCommentActivity_MembersInjector(Provider<ICommentPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<ExpressCommentActivity> create(
      Provider<ICommentPresenter> mPresenterProvider) {
    return new ExpressCommentActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(ExpressCommentActivity instance) {
    // Nothing besides the presenter is set by this injector.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
