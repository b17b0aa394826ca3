/*
 * Creates an ISelectStorePresenter with SelectStoreModule.providePresenter, handing it an RxBus
 * from the injected provider. get() reads both from final fields set in the constructor;
 * proxyProvidePresenter takes them as arguments. Either way, a null presenter stops with
 * NullPointerException and the message below.
 */
package com.ixnoro.injector.modules.home;

import com.framwork.rxbus.RxBus;
import com.ixnoro.presenter.home.ISelectStorePresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SelectStoreModule_ProvidePresenterFactory implements Factory<ISelectStorePresenter> {
  private final SelectStoreModule module;

  private final Provider<RxBus> rxBusProvider;

  /**
   * Fields are only assigned here; the provider is not consulted until the first get().
   */
  public SelectStoreModule_ProvidePresenterFactory(
      SelectStoreModule module, Provider<RxBus> rxBusProvider) {
    this.module = module;
    this.rxBusProvider = rxBusProvider;
  }

  @Override
  public ISelectStorePresenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(rxBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SelectStoreModule_ProvidePresenterFactory create(
      SelectStoreModule module, Provider<RxBus> rxBusProvider) {
    return new SelectStoreModule_ProvidePresenterFactory(module, rxBusProvider);
  }

  /**
   * Suits a caller that already has a bus instance and has no Provider to pass.
   */
  public static ISelectStorePresenter proxyProvidePresenter(SelectStoreModule instance, RxBus rxBus) {
    return Preconditions.checkNotNull(
        instance.providePresenter(rxBus),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
