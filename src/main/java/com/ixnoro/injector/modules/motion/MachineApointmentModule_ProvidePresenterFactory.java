/*
 * Produces IMachineApointmentPresenter instances from a MachineApointmentModule and an RxBus
 * provider. get() resolves the bus first and then calls the module, so a failure in the provider
 * surfaces before any presenter is built. Preconditions.checkNotNull rejects a null result from
 * the module on both the instance path and the static path.
 */
package com.ixnoro.injector.modules.motion;

import com.framwork.rxbus.RxBus;
import com.ixnoro.presenter.motion.IMachineApointmentPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MachineApointmentModule_ProvidePresenterFactory
    implements Factory<IMachineApointmentPresenter> {
  private final MachineApointmentModule module;

  private final Provider<RxBus> rxBusProvider;

  public MachineApointmentModule_ProvidePresenterFactory(
      MachineApointmentModule module, Provider<RxBus> rxBusProvider) {
    this.module = module;
    this.rxBusProvider = rxBusProvider;
  }

  @Override
  public IMachineApointmentPresenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(rxBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static MachineApointmentModule_ProvidePresenterFactory create(
      MachineApointmentModule module, Provider<RxBus> rxBusProvider) {
    return new MachineApointmentModule_ProvidePresenterFactory(module, rxBusProvider);
  }

  /**
   * For callers that already hold an RxBus; unlike get(), it consults no provider and calls the
   * given module instance directly, with the same null check.
   */
  public static IMachineApointmentPresenter proxyProvidePresenter(
      MachineApointmentModule instance, RxBus rxBus) {
    return Preconditions.checkNotNull(
        instance.providePresenter(rxBus),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
