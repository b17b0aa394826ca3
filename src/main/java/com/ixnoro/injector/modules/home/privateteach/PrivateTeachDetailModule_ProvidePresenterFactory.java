/*
 * Supplies an IPrivateTeachDetailPresenter to Dagger by calling
 * PrivateTeachDetailModule.providePresenter with an RxBus from the stored Provider. The module and
 * Provider are fixed at construction. Each get() resolves the RxBus before calling the module, and
 * the static proxy performs the same call with an RxBus the caller passes in.
 */
package com.ixnoro.injector.modules.home.privateteach;

import com.framwork.rxbus.RxBus;
import com.ixnoro.presenter.home.IPrivateTeachDetailPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PrivateTeachDetailModule_ProvidePresenterFactory implements Factory<IPrivateTeachDetailPresenter> {
  private final PrivateTeachDetailModule module;

  private final Provider<RxBus> rxBusProvider;

  public PrivateTeachDetailModule_ProvidePresenterFactory(
      PrivateTeachDetailModule module, Provider<RxBus> rxBusProvider) {
    this.module = module;
    this.rxBusProvider = rxBusProvider;
  }

  /**
   * A null returned by the module never reaches the injection site: checkNotNull throws a
   * NullPointerException with the message below. Each call repeats both the Provider lookup and
   * the module call.
   */
  @Override
  public IPrivateTeachDetailPresenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(rxBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static PrivateTeachDetailModule_ProvidePresenterFactory create(
      PrivateTeachDetailModule module, Provider<RxBus> rxBusProvider) {
    return new PrivateTeachDetailModule_ProvidePresenterFactory(module, rxBusProvider);
  }

  /**
   * Takes the RxBus as an argument rather than from the Provider.
   */
  public static IPrivateTeachDetailPresenter proxyProvidePresenter(
      PrivateTeachDetailModule instance, RxBus rxBus) {
    return Preconditions.checkNotNull(
        instance.providePresenter(rxBus), "Cannot return null from a non-@Nullable @Provides method");
  }
}
