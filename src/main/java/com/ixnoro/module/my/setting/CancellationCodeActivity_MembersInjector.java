/*
 * Supplies the presenter to a CancellationCodeActivity. The provider given at creation is asked
 * for an instance on each injectMembers call. That instance is stored into the activity's
 * presenter field through BaseActivity_MembersInjector.
 */
package com.ixnoro.module.my.setting;

import com.ixnoro.module.base.BaseActivity_MembersInjector;
import com.ixnoro.presenter.my.ICancellationCodePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CancellationCodeActivity_MembersInjector
    implements MembersInjector<CancellationCodeActivity> {
  private final Provider<ICancellationCodePresenter> mPresenterProvider;

  public CancellationCodeActivity_MembersInjector(
      Provider<ICancellationCodePresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<CancellationCodeActivity> create(
      Provider<ICancellationCodePresenter> mPresenterProvider) {
    return new CancellationCodeActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(CancellationCodeActivity instance) {
    // Calls get once per injection. Whether that returns a shared or a new presenter depends on
    // the provider's scope.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
