/*
 * Supplies an IGroupDetailPresenter to Dagger, here from MiniDetailModule, whose providePresenter
 * receives an RxBus drawn from a Provider. The factory keeps the module and the Provider for its
 * lifetime and resolves the RxBus only when a presenter is requested.
 */
package com.ixnoro.injector.modules.home.mini;

import com.framwork.rxbus.RxBus;
import com.ixnoro.presenter.home.IGroupDetailPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MiniDetailModule_ProvidePresenterFactory implements Factory<IGroupDetailPresenter> {
  private final MiniDetailModule module;

  private final Provider<RxBus> rxBusProvider;

  public MiniDetailModule_ProvidePresenterFactory(
      MiniDetailModule module, Provider<RxBus> rxBusProvider) {
    this.module = module;
    this.rxBusProvider = rxBusProvider;
  }

  /**
   * Resolves rxBusProvider, calls the module, and rejects null. A null presenter raises a
   * NullPointerException with the message below, so a module that returns nothing fails at
   * injection time.
   */
  @Override
  public IGroupDetailPresenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(rxBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static MiniDetailModule_ProvidePresenterFactory create(
      MiniDetailModule module, Provider<RxBus> rxBusProvider) {
    return new MiniDetailModule_ProvidePresenterFactory(module, rxBusProvider);
  }

  /**
   * Same delegation as get(), but the RxBus comes from the caller.
   */
  public static IGroupDetailPresenter proxyProvidePresenter(
      MiniDetailModule instance, RxBus rxBus) {
    return Preconditions.checkNotNull(
        instance.providePresenter(rxBus), "Cannot return null from a non-@Nullable @Provides method");
  }
}
