/*
 * Produces the presenter for SmallGroupModule, typed only as the base IBasePresenter, by passing
 * the RxBus from its provider to the module. get() and the static proxyProvidePresenter() both
 * reject a null result with the same message.
 */
package com.ixnoro.injector.modules.home.small;

import com.framwork.base.IBasePresenter;
import com.framwork.rxbus.RxBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SmallGroupModule_ProvidePresenterFactory implements Factory<IBasePresenter> {
  private final SmallGroupModule module;

  /**
   * Read inside get(), so the bus is resolved on each request rather than when the factory is
   * built.
   */
  private final Provider<RxBus> rxBusProvider;

  public SmallGroupModule_ProvidePresenterFactory(
      SmallGroupModule module, Provider<RxBus> rxBusProvider) {
    this.module = module;
    this.rxBusProvider = rxBusProvider;
  }

  @Override
  public IBasePresenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(rxBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SmallGroupModule_ProvidePresenterFactory create(
      SmallGroupModule module, Provider<RxBus> rxBusProvider) {
    return new SmallGroupModule_ProvidePresenterFactory(module, rxBusProvider);
  }

  public static IBasePresenter proxyProvidePresenter(SmallGroupModule instance, RxBus rxBus) {
    return Preconditions.checkNotNull(
        instance.providePresenter(rxBus),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
