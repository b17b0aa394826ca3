/*
 * Supplies VipInfoModule's presenter as a plain IBasePresenter by calling providePresenter with an
 * RxBus. Its factory form, built through create(), fetches the bus from the held provider inside
 * each get. The static proxy uses a bus passed in by the caller. A null from the module is turned
 * into a NullPointerException.
 */
package com.ixnoro.injector.modules.my;

import com.framwork.base.IBasePresenter;
import com.framwork.rxbus.RxBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VipInfoModule_ProvidePresenterFactory
    implements Factory<IBasePresenter> {
  private final VipInfoModule module;

  private final Provider<RxBus> rxBusProvider;

  public VipInfoModule_ProvidePresenterFactory(
      VipInfoModule module, Provider<RxBus> rxBusProvider) {
    this.module = module;
    this.rxBusProvider = rxBusProvider;
  }

  @Override
  public IBasePresenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(rxBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static VipInfoModule_ProvidePresenterFactory create(
      VipInfoModule module, Provider<RxBus> rxBusProvider) {
    return new VipInfoModule_ProvidePresenterFactory(module, rxBusProvider);
  }

  public static IBasePresenter proxyProvidePresenter(
      VipInfoModule instance, RxBus rxBus) {
    // Same call and null check as get, minus the provider lookup.
    return Preconditions.checkNotNull(
        instance.providePresenter(rxBus),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
