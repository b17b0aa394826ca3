/*
 * Supplies MineModule's presenter, typed as the base IBasePresenter, by invoking providePresenter
 * with an RxBus. The factory instance draws the bus from its provider on every get, while the
 * static proxy accepts a bus directly. Either way, a null presenter becomes a
 * NullPointerException.
 */
package com.ixnoro.injector.modules.my;

import com.framwork.base.IBasePresenter;
import com.framwork.rxbus.RxBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MineModule_ProvidePresenterFactory
    implements Factory<IBasePresenter> {
  private final MineModule module;

  private final Provider<RxBus> rxBusProvider;

  public MineModule_ProvidePresenterFactory(
      MineModule module, Provider<RxBus> rxBusProvider) {
    this.module = module;
    this.rxBusProvider = rxBusProvider;
  }

  @Override
  public IBasePresenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(rxBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static MineModule_ProvidePresenterFactory create(
      MineModule module, Provider<RxBus> rxBusProvider) {
    return new MineModule_ProvidePresenterFactory(module, rxBusProvider);
  }

  /**
   * For callers holding a module instance and a bus; no provider is involved.
   */
  public static IBasePresenter proxyProvidePresenter(MineModule instance, RxBus rxBus) {
    return Preconditions.checkNotNull(
        instance.providePresenter(rxBus),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
