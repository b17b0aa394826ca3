/*
 * Supplies an IMainPresenter by handing an RxBus from the injected provider to
 * MainModule.providePresenter and refusing null. The instance method reads both dependencies from
 * fields set at construction, while the static proxy takes the module and bus as arguments, so it
 * needs no factory object.
 */
package com.ixnoro.injector.modules;

import com.framwork.rxbus.RxBus;
import com.ixnoro.presenter.IMainPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MainModule_ProvidePresenterFactory implements Factory<IMainPresenter> {
  private final MainModule module;

  private final Provider<RxBus> rxBusProvider;

  public MainModule_ProvidePresenterFactory(
      MainModule module, Provider<RxBus> rxBusProvider) {
    this.module = module;
    this.rxBusProvider = rxBusProvider;
  }

  @Override
  public IMainPresenter get() {
    // The bus is fetched from the provider on every get(), before the module is called; a null
    // presenter raises NullPointerException.
    return Preconditions.checkNotNull(
        module.providePresenter(rxBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static MainModule_ProvidePresenterFactory create(
      MainModule module, Provider<RxBus> rxBusProvider) {
    return new MainModule_ProvidePresenterFactory(module, rxBusProvider);
  }

  public static IMainPresenter proxyProvidePresenter(MainModule instance, RxBus rxBus) {
    return Preconditions.checkNotNull(
        instance.providePresenter(rxBus),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
