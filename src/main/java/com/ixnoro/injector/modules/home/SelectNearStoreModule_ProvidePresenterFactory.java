/*
 * Supplies an ISelectStorePresenter through SelectNearStoreModule.providePresenter, passing it an
 * RxBus from rxBusProvider. The SelectStoreModule factory binds the same presenter interface; the
 * two differ only in which module's method they call. Null from the module throws
 * NullPointerException in get() and in the static proxy alike.
 */
package com.ixnoro.injector.modules.home;

import com.framwork.rxbus.RxBus;
import com.ixnoro.presenter.home.ISelectStorePresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SelectNearStoreModule_ProvidePresenterFactory implements Factory<ISelectStorePresenter> {
  private final SelectNearStoreModule module;

  private final Provider<RxBus> rxBusProvider;

  public SelectNearStoreModule_ProvidePresenterFactory(
      SelectNearStoreModule module, Provider<RxBus> rxBusProvider) {
    this.module = module;
    this.rxBusProvider = rxBusProvider;
  }

  @Override
  public ISelectStorePresenter get() {
    // Each call fetches a value from the provider and asks the module again; no presenter is
    // retained.
    return Preconditions.checkNotNull(
        module.providePresenter(rxBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SelectNearStoreModule_ProvidePresenterFactory create(
      SelectNearStoreModule module, Provider<RxBus> rxBusProvider) {
    return new SelectNearStoreModule_ProvidePresenterFactory(module, rxBusProvider);
  }

  /**
   * Static form that takes the module and bus directly instead of a Provider.
   */
  public static ISelectStorePresenter proxyProvidePresenter(SelectNearStoreModule instance,
      RxBus rxBus) {
    return Preconditions.checkNotNull(
        instance.providePresenter(rxBus),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
