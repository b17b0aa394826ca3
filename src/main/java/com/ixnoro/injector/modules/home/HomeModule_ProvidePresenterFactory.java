/*
 * Hands Dagger an IHomePresenter made by HomeModule.providePresenter from an RxBus, throwing if
 * the module returns null. Both fields are final and set once in the constructor, which create()
 * merely wraps.
 */
package com.ixnoro.injector.modules.home;

import com.framwork.rxbus.RxBus;
import com.ixnoro.presenter.home.IHomePresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HomeModule_ProvidePresenterFactory implements Factory<IHomePresenter> {
  private final HomeModule module;

  private final Provider<RxBus> rxBusProvider;

  public HomeModule_ProvidePresenterFactory(HomeModule module, Provider<RxBus> rxBusProvider) {
    this.module = module;
    this.rxBusProvider = rxBusProvider;
  }

  @Override
  public IHomePresenter get() {
    // rxBusProvider.get() runs first, so an exception there ends the call before the module is
    // reached.
    return Preconditions.checkNotNull(
        module.providePresenter(rxBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static HomeModule_ProvidePresenterFactory create(
      HomeModule module, Provider<RxBus> rxBusProvider) {
    return new HomeModule_ProvidePresenterFactory(module, rxBusProvider);
  }

  /**
   * Static path for callers that already hold a HomeModule and an RxBus; it bypasses the provider
   * entirely.
   */
  public static IHomePresenter proxyProvidePresenter(HomeModule instance, RxBus rxBus) {
    return Preconditions.checkNotNull(
        instance.providePresenter(rxBus),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
