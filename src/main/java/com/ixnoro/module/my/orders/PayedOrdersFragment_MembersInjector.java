/*
 * Injects a PayedOrdersFragment for Dagger, with one provider each for the orders presenter and
 * the order adapter. On every injectMembers call it takes a value from both providers, sets the
 * inherited presenter through the base fragment's helper and sets the adapter directly.
 */
package com.ixnoro.module.my.orders;

import com.ixnoro.adapter.my.OrderAdapter;
import com.ixnoro.module.base.BaseFragment_MembersInjector;
import com.ixnoro.presenter.my.IOrdersPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PayedOrdersFragment_MembersInjector implements MembersInjector<PayedOrdersFragment> {
  private final Provider<IOrdersPresenter> mPresenterProvider;

  private final Provider<OrderAdapter> mAdapterProvider;

  public PayedOrdersFragment_MembersInjector(Provider<IOrdersPresenter> mPresenterProvider,
      Provider<OrderAdapter> mAdapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mAdapterProvider = mAdapterProvider;
  }

  public static MembersInjector<PayedOrdersFragment> create(
      Provider<IOrdersPresenter> mPresenterProvider, Provider<OrderAdapter> mAdapterProvider) {
    return new PayedOrdersFragment_MembersInjector(mPresenterProvider, mAdapterProvider);
  }

  @Override
  public void injectMembers(PayedOrdersFragment instance) {
    // Sets the presenter through the base class's helper because that field is declared there;
    // only the adapter is assigned by this class.
    BaseFragment_MembersInjector.<IOrdersPresenter>injectMPresenter(
        instance, mPresenterProvider.get());
    PayedOrdersFragment_MembersInjector.injectMAdapter(instance, mAdapterProvider.get());
  }

  /**
   * Writes mAdapter directly, so the field must stay non-private; no check is made on the value.
   */
  public static void injectMAdapter(PayedOrdersFragment instance, OrderAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }
}
