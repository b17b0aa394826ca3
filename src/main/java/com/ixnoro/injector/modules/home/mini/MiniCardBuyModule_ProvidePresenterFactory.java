/*
 * Supplies an IBuyPresenter to Dagger by calling MiniCardBuyModule.providePresenter with an RxBus
 * pulled from a Provider. get() is the injection path. proxyProvidePresenter lets code that
 * already holds the module and an RxBus get the same result directly.
 */
package com.ixnoro.injector.modules.home.mini;

import com.framwork.rxbus.RxBus;
import com.ixnoro.presenter.home.IBuyPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MiniCardBuyModule_ProvidePresenterFactory implements Factory<IBuyPresenter> {
  private final MiniCardBuyModule module;

  private final Provider<RxBus> rxBusProvider;

  public MiniCardBuyModule_ProvidePresenterFactory(
      MiniCardBuyModule module, Provider<RxBus> rxBusProvider) {
    this.module = module;
    this.rxBusProvider = rxBusProvider;
  }

  /**
   * The Provider is queried again on every call. If the module returns null, checkNotNull throws a
   * NullPointerException with the message below instead of returning it.
   */
  @Override
  public IBuyPresenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(rxBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static MiniCardBuyModule_ProvidePresenterFactory create(
      MiniCardBuyModule module, Provider<RxBus> rxBusProvider) {
    return new MiniCardBuyModule_ProvidePresenterFactory(module, rxBusProvider);
  }

  /**
   * Uses the given RxBus rather than the stored Provider, with the same null check as get().
   */
  public static IBuyPresenter proxyProvidePresenter(
      MiniCardBuyModule instance, RxBus rxBus) {
    return Preconditions.checkNotNull(
        instance.providePresenter(rxBus), "Cannot return null from a non-@Nullable @Provides method");
  }
}
