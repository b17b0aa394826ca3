/*
 * Supplies an IBuyPresenter to Dagger by passing ExperienceBuyModule.providePresenter an RxBus
 * obtained from the stored Provider. Both the instance get() and the static proxy end in the same
 * module call, and both refuse a null result.
 */
package com.ixnoro.injector.modules.home.privateteach;

import com.framwork.rxbus.RxBus;
import com.ixnoro.presenter.home.IBuyPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ExperienceBuyModule_ProvidePresenterFactory implements Factory<IBuyPresenter> {
  private final ExperienceBuyModule module;

  private final Provider<RxBus> rxBusProvider;

  public ExperienceBuyModule_ProvidePresenterFactory(
      ExperienceBuyModule module, Provider<RxBus> rxBusProvider) {
    this.module = module;
    this.rxBusProvider = rxBusProvider;
  }

  /**
   * Every call goes back to rxBusProvider, so the RxBus handed to the module is whatever that
   * Provider yields at that moment. A null presenter makes checkNotNull throw a
   * NullPointerException with the message below.
   */
  @Override
  public IBuyPresenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(rxBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ExperienceBuyModule_ProvidePresenterFactory create(
      ExperienceBuyModule module, Provider<RxBus> rxBusProvider) {
    return new ExperienceBuyModule_ProvidePresenterFactory(module, rxBusProvider);
  }

  /**
   * Bypasses the Provider and uses the RxBus it is given.
   */
  public static IBuyPresenter proxyProvidePresenter(
      ExperienceBuyModule instance, RxBus rxBus) {
    return Preconditions.checkNotNull(
        instance.providePresenter(rxBus), "Cannot return null from a non-@Nullable @Provides method");
  }
}
