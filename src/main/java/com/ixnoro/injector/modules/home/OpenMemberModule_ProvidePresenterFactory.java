/*
 * Produces an IBuyPresenter from OpenMemberModule.providePresenter, feeding it an RxBus taken from
 * the injected provider. get() and the static proxy share the same null rule: a null presenter
 * ends in NullPointerException carrying the message shown.
 */
package com.ixnoro.injector.modules.home;

import com.framwork.rxbus.RxBus;
import com.ixnoro.presenter.home.IBuyPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OpenMemberModule_ProvidePresenterFactory implements Factory<IBuyPresenter> {
  private final OpenMemberModule module;

  private final Provider<RxBus> rxBusProvider;

  /**
   * The module and provider are stored as given; nothing is checked or called until get().
   */
  public OpenMemberModule_ProvidePresenterFactory(
      OpenMemberModule module, Provider<RxBus> rxBusProvider) {
    this.module = module;
    this.rxBusProvider = rxBusProvider;
  }

  @Override
  public IBuyPresenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(rxBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static OpenMemberModule_ProvidePresenterFactory create(
      OpenMemberModule module, Provider<RxBus> rxBusProvider) {
    return new OpenMemberModule_ProvidePresenterFactory(module, rxBusProvider);
  }

  /**
   * Lets a caller build the presenter from its own module and bus without creating this factory.
   */
  public static IBuyPresenter proxyProvidePresenter(OpenMemberModule instance, RxBus rxBus) {
    return Preconditions.checkNotNull(
        instance.providePresenter(rxBus),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
