/*
 * Produces IOrdersPresenter objects from MineOrdersModule.providePresenter, which takes an RxBus.
 * create() returns a factory holding the module and a bus provider, and its get resolves the bus
 * afresh each time. proxyProvidePresenter makes the same call with a bus the caller supplies. Both
 * throw a NullPointerException if the module returns null.
 */
package com.ixnoro.injector.modules.my;

import com.framwork.rxbus.RxBus;
import com.ixnoro.presenter.my.IOrdersPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MineOrdersModule_ProvidePresenterFactory
    implements Factory<IOrdersPresenter> {
  private final MineOrdersModule module;

  private final Provider<RxBus> rxBusProvider;

  public MineOrdersModule_ProvidePresenterFactory(
      MineOrdersModule module, Provider<RxBus> rxBusProvider) {
    this.module = module;
    this.rxBusProvider = rxBusProvider;
  }

  @Override
  public IOrdersPresenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(rxBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only stores the two arguments; neither the module nor the provider is used until get.
   */
  public static MineOrdersModule_ProvidePresenterFactory create(
      MineOrdersModule module, Provider<RxBus> rxBusProvider) {
    return new MineOrdersModule_ProvidePresenterFactory(module, rxBusProvider);
  }

  public static IOrdersPresenter proxyProvidePresenter(
      MineOrdersModule instance, RxBus rxBus) {
    return Preconditions.checkNotNull(
        instance.providePresenter(rxBus),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
