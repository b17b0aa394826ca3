/*
 * Produces IBodyPartPresenter objects by passing an RxBus into BodyPartModule.providePresenter.
 * The factory instance holds the module plus a provider of the bus and resolves the bus at each
 * get. The static proxy expects a bus that is already resolved. Either way, a null presenter from
 * the module ends in a NullPointerException.
 */
package com.ixnoro.injector.modules.motion.health;

import com.framwork.rxbus.RxBus;
import com.ixnoro.presenter.motion.health.IBodyPartPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BodyPartModule_ProvidePresenterFactory
    implements Factory<IBodyPartPresenter> {
  private final BodyPartModule module;

  /**
   * Resolved lazily inside get, so the bus is fetched only when a presenter is asked for.
   */
  private final Provider<RxBus> rxBusProvider;

  public BodyPartModule_ProvidePresenterFactory(
      BodyPartModule module, Provider<RxBus> rxBusProvider) {
    this.module = module;
    this.rxBusProvider = rxBusProvider;
  }

  @Override
  public IBodyPartPresenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(rxBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static BodyPartModule_ProvidePresenterFactory create(
      BodyPartModule module, Provider<RxBus> rxBusProvider) {
    return new BodyPartModule_ProvidePresenterFactory(module, rxBusProvider);
  }

  public static IBodyPartPresenter proxyProvidePresenter(
      BodyPartModule instance, RxBus rxBus) {
    return Preconditions.checkNotNull(
        instance.providePresenter(rxBus),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
