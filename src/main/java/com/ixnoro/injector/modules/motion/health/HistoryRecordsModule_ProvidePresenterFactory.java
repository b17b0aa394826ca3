/*
 * Produces IHistoryRecordsPresenter objects from HistoryRecordsModule.providePresenter, which
 * needs an RxBus. Through create() and get, the bus comes from the stored provider each time.
 * Through proxyProvidePresenter, the caller passes both module and bus. Any null the module
 * returns is turned into a NullPointerException before it can reach the injection target.
 */
package com.ixnoro.injector.modules.motion.health;

import com.framwork.rxbus.RxBus;
import com.ixnoro.presenter.motion.health.IHistoryRecordsPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HistoryRecordsModule_ProvidePresenterFactory
    implements Factory<IHistoryRecordsPresenter> {
  private final HistoryRecordsModule module;

  private final Provider<RxBus> rxBusProvider;

  public HistoryRecordsModule_ProvidePresenterFactory(
      HistoryRecordsModule module, Provider<RxBus> rxBusProvider) {
    this.module = module;
    this.rxBusProvider = rxBusProvider;
  }

  @Override
  public IHistoryRecordsPresenter get() {
    // The bus provider is queried first, then the module; each get repeats both steps and keeps
    // nothing.
    return Preconditions.checkNotNull(
        module.providePresenter(rxBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static HistoryRecordsModule_ProvidePresenterFactory create(
      HistoryRecordsModule module, Provider<RxBus> rxBusProvider) {
    return new HistoryRecordsModule_ProvidePresenterFactory(module, rxBusProvider);
  }

  public static IHistoryRecordsPresenter proxyProvidePresenter(
      HistoryRecordsModule instance, RxBus rxBus) {
    return Preconditions.checkNotNull(
        instance.providePresenter(rxBus),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
