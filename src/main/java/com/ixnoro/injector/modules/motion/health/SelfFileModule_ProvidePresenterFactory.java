/*
 * Builds ISelfFilePresenter objects through SelfFileModule.providePresenter with an RxBus
 * argument. A factory from create() pairs the module with a bus provider and fetches the bus on
 * each get call. proxyProvidePresenter skips the provider and uses the bus it is given. Both paths
 * refuse a null presenter by throwing NullPointerException.
 */
package com.ixnoro.injector.modules.motion.health;

import com.framwork.rxbus.RxBus;
import com.ixnoro.presenter.motion.health.ISelfFilePresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SelfFileModule_ProvidePresenterFactory
    implements Factory<ISelfFilePresenter> {
  private final SelfFileModule module;

  private final Provider<RxBus> rxBusProvider;

  public SelfFileModule_ProvidePresenterFactory(
      SelfFileModule module, Provider<RxBus> rxBusProvider) {
    this.module = module;
    this.rxBusProvider = rxBusProvider;
  }

  @Override
  public ISelfFilePresenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(rxBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SelfFileModule_ProvidePresenterFactory create(
      SelfFileModule module, Provider<RxBus> rxBusProvider) {
    return new SelfFileModule_ProvidePresenterFactory(module, rxBusProvider);
  }

  /**
   * Static route with no factory object; the caller must already hold a bus.
   */
  public static ISelfFilePresenter proxyProvidePresenter(
      SelfFileModule instance, RxBus rxBus) {
    return Preconditions.checkNotNull(
        instance.providePresenter(rxBus),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
