/*
 * Supplies ISmartRunPresenter objects by handing the RxBus from its provider to
 * SmartRunModule.providePresenter and refusing a null result. The factory keeps no state beyond
 * the module and provider given at construction, and both are final, so one instance serves any
 * number of get() calls.
 */
package com.ixnoro.injector.modules.motion;

import com.framwork.rxbus.RxBus;
import com.ixnoro.presenter.motion.ISmartRunPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SmartRunModule_ProvidePresenterFactory
    implements Factory<ISmartRunPresenter> {
  private final SmartRunModule module;

  private final Provider<RxBus> rxBusProvider;

  public SmartRunModule_ProvidePresenterFactory(
      SmartRunModule module, Provider<RxBus> rxBusProvider) {
    this.module = module;
    this.rxBusProvider = rxBusProvider;
  }

  @Override
  public ISmartRunPresenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(rxBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SmartRunModule_ProvidePresenterFactory create(
      SmartRunModule module, Provider<RxBus> rxBusProvider) {
    return new SmartRunModule_ProvidePresenterFactory(module, rxBusProvider);
  }

  /**
   * Bypasses the factory instance, with the caller supplying the module and the bus directly; the
   * null rule matches get().
   */
  public static ISmartRunPresenter proxyProvidePresenter(
      SmartRunModule instance, RxBus rxBus) {
    return Preconditions.checkNotNull(
        instance.providePresenter(rxBus),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
