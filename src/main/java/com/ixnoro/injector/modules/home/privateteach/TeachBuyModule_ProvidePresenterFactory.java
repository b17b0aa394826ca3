/*
 * Supplies an IBuyPresenter to Dagger by calling TeachBuyModule.providePresenter with an RxBus
 * drawn from a Provider. The factory stores both references and does no work until get() or the
 * static proxy is called. Neither path lets a null presenter through.
 */
package com.ixnoro.injector.modules.home.privateteach;

import com.framwork.rxbus.RxBus;
import com.ixnoro.presenter.home.IBuyPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TeachBuyModule_ProvidePresenterFactory implements Factory<IBuyPresenter> {
  private final TeachBuyModule module;

  private final Provider<RxBus> rxBusProvider;

  public TeachBuyModule_ProvidePresenterFactory(
      TeachBuyModule module, Provider<RxBus> rxBusProvider) {
    this.module = module;
    this.rxBusProvider = rxBusProvider;
  }

  /**
   * Each call asks the Provider for an RxBus, then the module for a presenter. A null presenter
   * raises a NullPointerException with the message below.
   */
  @Override
  public IBuyPresenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(rxBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static TeachBuyModule_ProvidePresenterFactory create(
      TeachBuyModule module, Provider<RxBus> rxBusProvider) {
    return new TeachBuyModule_ProvidePresenterFactory(module, rxBusProvider);
  }

  /**
   * Skips the Provider and uses the given RxBus.
   */
  public static IBuyPresenter proxyProvidePresenter(
      TeachBuyModule instance, RxBus rxBus) {
    return Preconditions.checkNotNull(
        instance.providePresenter(rxBus), "Cannot return null from a non-@Nullable @Provides method");
  }
}
