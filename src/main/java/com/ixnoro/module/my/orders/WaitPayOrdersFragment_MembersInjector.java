/*
 * Populates a WaitPayOrdersFragment for Dagger. It holds providers for the orders presenter and
 * the order adapter, and on each injectMembers call it pulls one value from each. It hands the
 * presenter to the base fragment's injector and stores the adapter in the fragment's own field.
 */
package com.ixnoro.module.my.orders;

import com.ixnoro.adapter.my.OrderAdapter;
import com.ixnoro.module.base.BaseFragment_MembersInjector;
import com.ixnoro.presenter.my.IOrdersPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WaitPayOrdersFragment_MembersInjector implements MembersInjector<WaitPayOrdersFragment> {
  private final Provider<IOrdersPresenter> mPresenterProvider;

  private final Provider<OrderAdapter> mAdapterProvider;

  public WaitPayOrdersFragment_MembersInjector(Provider<IOrdersPresenter> mPresenterProvider,
      Provider<OrderAdapter> mAdapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mAdapterProvider = mAdapterProvider;
  }

  public static MembersInjector<WaitPayOrdersFragment> create(
      Provider<IOrdersPresenter> mPresenterProvider, Provider<OrderAdapter> mAdapterProvider) {
    return new WaitPayOrdersFragment_MembersInjector(mPresenterProvider, mAdapterProvider);
  }

  @Override
  public void injectMembers(WaitPayOrdersFragment instance) {
    // The base class declares the presenter field, so its injector sets it, typed here as
    // IOrdersPresenter; the adapter follows, set by this class.
    BaseFragment_MembersInjector.<IOrdersPresenter>injectMPresenter(
        instance, mPresenterProvider.get());
    WaitPayOrdersFragment_MembersInjector.injectMAdapter(instance, mAdapterProvider.get());
  }

  /**
   * A static helper that assigns mAdapter directly, so the field must be visible to this package;
   * the value is stored unchecked.
   */
  public static void injectMAdapter(WaitPayOrdersFragment instance, OrderAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }
}
