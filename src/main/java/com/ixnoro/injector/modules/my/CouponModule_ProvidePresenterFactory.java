/*
 * Supplies the presenter for CouponModule, typed only as the general IBasePresenter, by calling
 * providePresenter with an RxBus. The create() and get route fetches the bus from the stored
 * provider on each call, while proxyProvidePresenter uses the bus handed in. A null result from
 * the module raises a NullPointerException on both routes.
 */
package com.ixnoro.injector.modules.my;

import com.framwork.base.IBasePresenter;
import com.framwork.rxbus.RxBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CouponModule_ProvidePresenterFactory
    implements Factory<IBasePresenter> {
  private final CouponModule module;

  /**
   * Read inside get, so each presenter request does a new lookup.
   */
  private final Provider<RxBus> rxBusProvider;

  public CouponModule_ProvidePresenterFactory(
      CouponModule module, Provider<RxBus> rxBusProvider) {
    this.module = module;
    this.rxBusProvider = rxBusProvider;
  }

  @Override
  public IBasePresenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(rxBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CouponModule_ProvidePresenterFactory create(
      CouponModule module, Provider<RxBus> rxBusProvider) {
    return new CouponModule_ProvidePresenterFactory(module, rxBusProvider);
  }

  public static IBasePresenter proxyProvidePresenter(CouponModule instance, RxBus rxBus) {
    return Preconditions.checkNotNull(
        instance.providePresenter(rxBus),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
