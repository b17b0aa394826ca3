/*
 * Fills the injectable fields of an existing AllOrdersFragment for Dagger. Each injectMembers call
 * takes one value from each provider. It writes the presenter through the base fragment's injector
 * and the OrderAdapter straight into mAdapter.
 */
package com.ixnoro.module.my.orders;

import com.ixnoro.adapter.my.OrderAdapter;
import com.ixnoro.module.base.BaseFragment_MembersInjector;
import com.ixnoro.presenter.my.IOrdersPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AllOrdersFragment_MembersInjector implements MembersInjector<AllOrdersFragment> {
  private final Provider<IOrdersPresenter> mPresenterProvider;

  private final Provider<OrderAdapter> mAdapterProvider;

  public AllOrdersFragment_MembersInjector(Provider<IOrdersPresenter> mPresenterProvider,
      Provider<OrderAdapter> mAdapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mAdapterProvider = mAdapterProvider;
  }

  public static MembersInjector<AllOrdersFragment> create(
      Provider<IOrdersPresenter> mPresenterProvider, Provider<OrderAdapter> mAdapterProvider) {
    return new AllOrdersFragment_MembersInjector(mPresenterProvider, mAdapterProvider);
  }

  @Override
  public void injectMembers(AllOrdersFragment instance) {
    // The presenter field belongs to the base fragment, so that injector's static helper assigns
    // it; whether repeated injections share one presenter depends on the provider's binding.
    BaseFragment_MembersInjector.<IOrdersPresenter>injectMPresenter(
        instance, mPresenterProvider.get());
    AllOrdersFragment_MembersInjector.injectMAdapter(instance, mAdapterProvider.get());
  }

  /**
   * Static, so it can be called without an injector instance; it is a plain field write, and any
   * adapter passed, null included, is stored as given.
   */
  public static void injectMAdapter(AllOrdersFragment instance, OrderAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }
}
