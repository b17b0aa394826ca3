/*
 * Supplies a SelectNearStoreActivity with an ISelectStorePresenter and a SelectNearStoreAdapter.
 * The presenter is set first through the base activity injector's static setter, then the adapter
 * through injectAdapter, each taken from its provider during injectMembers.
 */
package com.ixnoro.module.home;

import com.ixnoro.adapter.home.SelectNearStoreAdapter;
import com.ixnoro.module.base.BaseActivity_MembersInjector;
import com.ixnoro.presenter.home.ISelectStorePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SelectNearStoreActivity_MembersInjector
        implements MembersInjector<SelectNearStoreActivity> {
  /**
   * Uses the same presenter interface as SelectStoreActivity's injector, while the adapter type
   * differs.
   */
  private final Provider<ISelectStorePresenter> mPresenterProvider;

  private final Provider<SelectNearStoreAdapter> adapterProvider;

  public SelectNearStoreActivity_MembersInjector(
      Provider<ISelectStorePresenter> mPresenterProvider,
      Provider<SelectNearStoreAdapter> adapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.adapterProvider = adapterProvider;
  }

  public static MembersInjector<SelectNearStoreActivity> create(
      Provider<ISelectStorePresenter> mPresenterProvider,
      Provider<SelectNearStoreAdapter> adapterProvider) {
    return new SelectNearStoreActivity_MembersInjector(mPresenterProvider, adapterProvider);
  }

  @Override
  public void injectMembers(SelectNearStoreActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());

    injectAdapter(instance, adapterProvider.get());
  }

  /**
   * The static setter lets callers assign the adapter without building an injector; it stores
   * whatever it is given, null included.
   */
  public static void injectAdapter(
      SelectNearStoreActivity instance, SelectNearStoreAdapter adapter) {
    instance.adapter = adapter;
  }
}
