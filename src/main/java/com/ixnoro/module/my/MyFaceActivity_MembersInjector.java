/*
 * Supplies MyFaceActivity's presenter: injectMembers takes a value from the provider on each call
 * and passes it to BaseActivity_MembersInjector.injectMPresenter, which fills the mPresenter field
 * the activity uses when uploading.
 */
package com.ixnoro.module.my;

import com.ixnoro.module.base.BaseActivity_MembersInjector;
import com.ixnoro.presenter.user.IFacePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyFaceActivity_MembersInjector implements MembersInjector<MyFaceActivity> {
  private final Provider<IFacePresenter> mPresenterProvider;

  public MyFaceActivity_MembersInjector(Provider<IFacePresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  /**
   * Static factory with the same effect as the constructor.
   */
  public static MembersInjector<MyFaceActivity> create(
      Provider<IFacePresenter> mPresenterProvider) {
    return new MyFaceActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(MyFaceActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
