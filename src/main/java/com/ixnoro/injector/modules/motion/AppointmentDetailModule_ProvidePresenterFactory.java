/*
 * Builds an IAppointmentDetailPresenter from an AppointmentDetailModule and an RxBus provider; the
 * same module also feeds the finished-adapter and unfinished-adapter factories. get() resolves the
 * bus, calls providePresenter and rejects a null result, and proxyProvidePresenter does the same
 * with a bus passed in.
 */
package com.ixnoro.injector.modules.motion;

import com.framwork.rxbus.RxBus;
import com.ixnoro.presenter.motion.IAppointmentDetailPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppointmentDetailModule_ProvidePresenterFactory
    implements Factory<IAppointmentDetailPresenter> {
  private final AppointmentDetailModule module;

  /**
   * Kept as a Provider so the bus is fetched on each get() call instead of being captured once at
   * construction.
   */
  private final Provider<RxBus> rxBusProvider;

  public AppointmentDetailModule_ProvidePresenterFactory(
      AppointmentDetailModule module, Provider<RxBus> rxBusProvider) {
    this.module = module;
    this.rxBusProvider = rxBusProvider;
  }

  @Override
  public IAppointmentDetailPresenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(rxBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppointmentDetailModule_ProvidePresenterFactory create(
      AppointmentDetailModule module, Provider<RxBus> rxBusProvider) {
    return new AppointmentDetailModule_ProvidePresenterFactory(module, rxBusProvider);
  }

  public static IAppointmentDetailPresenter proxyProvidePresenter(
      AppointmentDetailModule instance, RxBus rxBus) {
    return Preconditions.checkNotNull(
        instance.providePresenter(rxBus),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
