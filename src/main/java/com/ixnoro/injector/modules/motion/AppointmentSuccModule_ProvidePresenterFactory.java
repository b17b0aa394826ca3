/*
 * Obtains an IAppoinSuccPagePresenter by passing the RxBus from its provider into
 * AppointmentSuccModule.providePresenter. The factory holds only those two references and no
 * presenter, so each get() call goes back to the module. A null from the module becomes a
 * NullPointerException carrying a fixed message.
 */
package com.ixnoro.injector.modules.motion;

import com.framwork.rxbus.RxBus;
import com.ixnoro.presenter.motion.IAppoinSuccPagePresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppointmentSuccModule_ProvidePresenterFactory
    implements Factory<IAppoinSuccPagePresenter> {
  private final AppointmentSuccModule module;

  private final Provider<RxBus> rxBusProvider;

  public AppointmentSuccModule_ProvidePresenterFactory(
      AppointmentSuccModule module, Provider<RxBus> rxBusProvider) {
    this.module = module;
    this.rxBusProvider = rxBusProvider;
  }

  @Override
  public IAppoinSuccPagePresenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(rxBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Does the same as the constructor; because it takes the provider without resolving the bus, bus
   * lookup stays deferred until get().
   */
  public static AppointmentSuccModule_ProvidePresenterFactory create(
      AppointmentSuccModule module, Provider<RxBus> rxBusProvider) {
    return new AppointmentSuccModule_ProvidePresenterFactory(module, rxBusProvider);
  }

  public static IAppoinSuccPagePresenter proxyProvidePresenter(
      AppointmentSuccModule instance, RxBus rxBus) {
    return Preconditions.checkNotNull(
        instance.providePresenter(rxBus),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
