/*
 * Injects the face presenter into a SingleFaceActivity. Each injectMembers call takes a presenter
 * from the provider at that moment and stores it through the base activity's presenter injector,
 * so one injector can serve any number of activity instances.
 */
package com.ixnoro.module.user.info;

import com.ixnoro.module.base.BaseActivity_MembersInjector;
import com.ixnoro.presenter.user.IFacePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SingleFaceActivity_MembersInjector
    implements MembersInjector<SingleFaceActivity> {
  private final Provider<IFacePresenter> mPresenterProvider;

  public SingleFaceActivity_MembersInjector(Provider<IFacePresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<SingleFaceActivity> create(
      Provider<IFacePresenter> mPresenterProvider) {
    return new SingleFaceActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(SingleFaceActivity instance) {
    // The value goes into the presenter field that BaseActivity declares.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
