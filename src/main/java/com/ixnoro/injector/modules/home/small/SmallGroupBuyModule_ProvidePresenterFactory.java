/*
 * Supplies an IBuyPresenter on demand by asking SmallGroupBuyModule to build one from the RxBus
 * that the bus provider yields. get() and the static proxyProvidePresenter() apply the same null
 * check, so a null from the module fails at this point instead of reaching the consumer.
 */
package com.ixnoro.injector.modules.home.small;

import com.framwork.rxbus.RxBus;
import com.ixnoro.presenter.home.IBuyPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SmallGroupBuyModule_ProvidePresenterFactory implements Factory<IBuyPresenter> {
  private final SmallGroupBuyModule module;

  private final Provider<RxBus> rxBusProvider;

  public SmallGroupBuyModule_ProvidePresenterFactory(
      SmallGroupBuyModule module, Provider<RxBus> rxBusProvider) {
    this.module = module;
    this.rxBusProvider = rxBusProvider;
  }

  /**
   * Each call fetches a fresh RxBus from the provider and calls the module again, because this
   * class holds no cached presenter.
   */
  @Override
  public IBuyPresenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(rxBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SmallGroupBuyModule_ProvidePresenterFactory create(
      SmallGroupBuyModule module, Provider<RxBus> rxBusProvider) {
    return new SmallGroupBuyModule_ProvidePresenterFactory(module, rxBusProvider);
  }

  public static IBuyPresenter proxyProvidePresenter(SmallGroupBuyModule instance, RxBus rxBus) {
    return Preconditions.checkNotNull(
        instance.providePresenter(rxBus),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
