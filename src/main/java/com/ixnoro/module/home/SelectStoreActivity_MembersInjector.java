/*
 * Supplies a SelectStoreActivity with an ISelectStorePresenter and a SelectStoreAdapter, mirroring
 * the near-store injector but with a different adapter type. injectMembers calls the presenter
 * provider before the adapter provider, so any side effects of the first get() happen first.
 */
package com.ixnoro.module.home;

import com.ixnoro.adapter.home.SelectStoreAdapter;
import com.ixnoro.module.base.BaseActivity_MembersInjector;
import com.ixnoro.presenter.home.ISelectStorePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SelectStoreActivity_MembersInjector
        implements MembersInjector<SelectStoreActivity> {
  private final Provider<ISelectStorePresenter> mPresenterProvider;

  private final Provider<SelectStoreAdapter> adapterProvider;

  public SelectStoreActivity_MembersInjector(
      Provider<ISelectStorePresenter> mPresenterProvider,
      Provider<SelectStoreAdapter> adapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.adapterProvider = adapterProvider;
  }

  public static MembersInjector<SelectStoreActivity> create(
      Provider<ISelectStorePresenter> mPresenterProvider,
      Provider<SelectStoreAdapter> adapterProvider) {
    return new SelectStoreActivity_MembersInjector(mPresenterProvider, adapterProvider);
  }

  @Override
  public void injectMembers(SelectStoreActivity instance) {
    // Both providers are called on every injection; nothing is cached in this injector.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());

    injectAdapter(instance, adapterProvider.get());
  }

  /**
   * Plain assignment that overwrites any adapter already set.
   */
  public static void injectAdapter(SelectStoreActivity instance, SelectStoreAdapter adapter) {
    instance.adapter = adapter;
  }
}
