/*
 * Injects a PrivateTeachActivity with an ITeachExperiencePresenter and a PrivateTeachAdapter. The
 * constructor stores both providers, and injectMembers gets one instance from each, setting the
 * presenter through the base setter and then the adapter field through injectAdapter.
 */
package com.ixnoro.module.home.personal;

import com.ixnoro.adapter.home.teach.PrivateTeachAdapter;
import com.ixnoro.module.base.BaseActivity_MembersInjector;
import com.ixnoro.presenter.home.ITeachExperiencePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PrivateTeachActivity_MembersInjector implements MembersInjector<PrivateTeachActivity> {
  private final Provider<ITeachExperiencePresenter> mPresenterProvider;

  private final Provider<PrivateTeachAdapter> adapterProvider;

  public PrivateTeachActivity_MembersInjector(
      Provider<ITeachExperiencePresenter> mPresenterProvider,
      Provider<PrivateTeachAdapter> adapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.adapterProvider = adapterProvider;
  }

  public static MembersInjector<PrivateTeachActivity> create(
      Provider<ITeachExperiencePresenter> mPresenterProvider,
      Provider<PrivateTeachAdapter> adapterProvider) {
    return new PrivateTeachActivity_MembersInjector(mPresenterProvider, adapterProvider);
  }

  @Override
  public void injectMembers(PrivateTeachActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    // The adapter is set after the presenter, and its get runs at injection time.
    injectAdapter(instance, adapterProvider.get());
  }

  /**
   * A plain field assignment that other code can call with an adapter built elsewhere.
   */
  public static void injectAdapter(PrivateTeachActivity instance, PrivateTeachAdapter adapter) {
    instance.adapter = adapter;
  }
}
