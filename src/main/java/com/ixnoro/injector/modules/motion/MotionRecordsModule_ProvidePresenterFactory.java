/*
 * Provides an IMotionSportsPresenter from MotionRecordsModule, the same module that feeds the
 * ChartAdapter factory, by passing it the RxBus resolved from a provider. Each get() call resolves
 * the bus, calls providePresenter and rejects a null result. proxyProvidePresenter does the same
 * with a bus passed in, and create() does the same as the constructor.
 */
package com.ixnoro.injector.modules.motion;

import com.framwork.rxbus.RxBus;
import com.ixnoro.presenter.motion.IMotionSportsPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MotionRecordsModule_ProvidePresenterFactory
    implements Factory<IMotionSportsPresenter> {
  private final MotionRecordsModule module;

  /**
   * Resolved only inside get(), so no bus is requested until a presenter is needed.
   */
  private final Provider<RxBus> rxBusProvider;

  public MotionRecordsModule_ProvidePresenterFactory(
      MotionRecordsModule module, Provider<RxBus> rxBusProvider) {
    this.module = module;
    this.rxBusProvider = rxBusProvider;
  }

  @Override
  public IMotionSportsPresenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(rxBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static MotionRecordsModule_ProvidePresenterFactory create(
      MotionRecordsModule module, Provider<RxBus> rxBusProvider) {
    return new MotionRecordsModule_ProvidePresenterFactory(module, rxBusProvider);
  }

  public static IMotionSportsPresenter proxyProvidePresenter(
      MotionRecordsModule instance, RxBus rxBus) {
    return Preconditions.checkNotNull(
        instance.providePresenter(rxBus),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
