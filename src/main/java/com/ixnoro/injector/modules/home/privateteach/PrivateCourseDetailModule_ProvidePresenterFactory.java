/*
 * Supplies an IBasePresenter to Dagger by delegating to
 * PrivateCourseDetailModule.providePresenter, passing it an RxBus resolved from a Provider.
 * create() is a static wrapper around the constructor. proxyProvidePresenter serves callers that
 * already hold both the module and an RxBus.
 */
package com.ixnoro.injector.modules.home.privateteach;

import com.framwork.base.IBasePresenter;
import com.framwork.rxbus.RxBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PrivateCourseDetailModule_ProvidePresenterFactory implements Factory<IBasePresenter> {
  private final PrivateCourseDetailModule module;

  private final Provider<RxBus> rxBusProvider;

  public PrivateCourseDetailModule_ProvidePresenterFactory(
      PrivateCourseDetailModule module, Provider<RxBus> rxBusProvider) {
    this.module = module;
    this.rxBusProvider = rxBusProvider;
  }

  /**
   * Resolves rxBusProvider on each call, so the Provider decides whether the RxBus is shared or
   * fresh. A null presenter causes a NullPointerException with the message below.
   */
  @Override
  public IBasePresenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(rxBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static PrivateCourseDetailModule_ProvidePresenterFactory create(
      PrivateCourseDetailModule module, Provider<RxBus> rxBusProvider) {
    return new PrivateCourseDetailModule_ProvidePresenterFactory(module, rxBusProvider);
  }

  /**
   * Same non-null rule as get(), with no Provider lookup.
   */
  public static IBasePresenter proxyProvidePresenter(
      PrivateCourseDetailModule instance, RxBus rxBus) {
    return Preconditions.checkNotNull(
        instance.providePresenter(rxBus), "Cannot return null from a non-@Nullable @Provides method");
  }
}
