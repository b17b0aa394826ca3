/*
 * Injects FaceActivity by setting its presenter from a provider, through the base activity's
 * injection helper.
 */
package com.ixnoro.module.user.info;

import com.ixnoro.module.base.BaseActivity_MembersInjector;
import com.ixnoro.presenter.user.IFacePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FaceActivity_MembersInjector implements MembersInjector<FaceActivity> {
  private final Provider<IFacePresenter> mPresenterProvider;

  public FaceActivity_MembersInjector(Provider<IFacePresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<FaceActivity> create(Provider<IFacePresenter> mPresenterProvider) {
    return new FaceActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(FaceActivity instance) {
    // Calls get on the provider on every injection, so whether instances are shared depends on the
    // provider's scope.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
