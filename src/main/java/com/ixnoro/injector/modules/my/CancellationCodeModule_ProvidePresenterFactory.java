/*
 * Builds ICancellationCodePresenter objects by calling CancellationCodeModule.providePresenter
 * with an RxBus. The factory instance stores the module and a bus provider and reads the bus on
 * each get, while the static proxy takes the bus directly. That module method returns a newly
 * constructed CancellationCodePresenter, so the null check never trips for it.
 */
package com.ixnoro.injector.modules.my;

import com.framwork.rxbus.RxBus;
import com.ixnoro.presenter.my.ICancellationCodePresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CancellationCodeModule_ProvidePresenterFactory
    implements Factory<ICancellationCodePresenter> {
  private final CancellationCodeModule module;

  private final Provider<RxBus> rxBusProvider;

  public CancellationCodeModule_ProvidePresenterFactory(
      CancellationCodeModule module, Provider<RxBus> rxBusProvider) {
    this.module = module;
    this.rxBusProvider = rxBusProvider;
  }

  @Override
  public ICancellationCodePresenter get() {
    // Each call reaches the module, which constructs another presenter, so this factory returns a
    // different object every time.
    return Preconditions.checkNotNull(
        module.providePresenter(rxBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CancellationCodeModule_ProvidePresenterFactory create(
      CancellationCodeModule module, Provider<RxBus> rxBusProvider) {
    return new CancellationCodeModule_ProvidePresenterFactory(module, rxBusProvider);
  }

  public static ICancellationCodePresenter proxyProvidePresenter(
      CancellationCodeModule instance, RxBus rxBus) {
    return Preconditions.checkNotNull(
        instance.providePresenter(rxBus),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
