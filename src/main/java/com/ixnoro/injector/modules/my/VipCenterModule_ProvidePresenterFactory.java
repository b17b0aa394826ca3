/*
 * Builds IVipCenterPresenter objects by calling VipCenterModule.providePresenter with an RxBus. A
 * factory from create() holds the module and a bus provider and looks up the bus on every get.
 * proxyProvidePresenter takes an explicit bus instead. A null presenter is rejected with a
 * NullPointerException on both paths.
 */
package com.ixnoro.injector.modules.my;

import com.framwork.rxbus.RxBus;
import com.ixnoro.presenter.my.IVipCenterPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VipCenterModule_ProvidePresenterFactory
    implements Factory<IVipCenterPresenter> {
  private final VipCenterModule module;

  /**
   * Queried on each get rather than stored as a bus, so construction does not fetch the bus.
   */
  private final Provider<RxBus> rxBusProvider;

  public VipCenterModule_ProvidePresenterFactory(
      VipCenterModule module, Provider<RxBus> rxBusProvider) {
    this.module = module;
    this.rxBusProvider = rxBusProvider;
  }

  @Override
  public IVipCenterPresenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(rxBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static VipCenterModule_ProvidePresenterFactory create(
      VipCenterModule module, Provider<RxBus> rxBusProvider) {
    return new VipCenterModule_ProvidePresenterFactory(module, rxBusProvider);
  }

  public static IVipCenterPresenter proxyProvidePresenter(
      VipCenterModule instance, RxBus rxBus) {
    return Preconditions.checkNotNull(
        instance.providePresenter(rxBus),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
