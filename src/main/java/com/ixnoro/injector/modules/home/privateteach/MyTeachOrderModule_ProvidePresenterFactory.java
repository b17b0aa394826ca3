/*
 * Supplies an IMyTeachOrderPresenter to Dagger by calling MyTeachOrderModule.providePresenter with
 * an RxBus taken from a Provider. That module also feeds the adapter factory in this package, but
 * this factory only touches providePresenter. Both the instance and static paths reject a null
 * result.
 */
package com.ixnoro.injector.modules.home.privateteach;

import com.framwork.rxbus.RxBus;
import com.ixnoro.presenter.home.IMyTeachOrderPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MyTeachOrderModule_ProvidePresenterFactory implements Factory<IMyTeachOrderPresenter> {
  private final MyTeachOrderModule module;

  private final Provider<RxBus> rxBusProvider;

  public MyTeachOrderModule_ProvidePresenterFactory(
      MyTeachOrderModule module, Provider<RxBus> rxBusProvider) {
    this.module = module;
    this.rxBusProvider = rxBusProvider;
  }

  /**
   * Asks rxBusProvider for an RxBus first, then the module for the presenter, on every call. A
   * null presenter makes checkNotNull throw a NullPointerException with the message below.
   */
  @Override
  public IMyTeachOrderPresenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(rxBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static MyTeachOrderModule_ProvidePresenterFactory create(
      MyTeachOrderModule module, Provider<RxBus> rxBusProvider) {
    return new MyTeachOrderModule_ProvidePresenterFactory(module, rxBusProvider);
  }

  /**
   * Uses the caller's RxBus instead of the Provider, with the same null rule.
   */
  public static IMyTeachOrderPresenter proxyProvidePresenter(
      MyTeachOrderModule instance, RxBus rxBus) {
    return Preconditions.checkNotNull(
        instance.providePresenter(rxBus), "Cannot return null from a non-@Nullable @Provides method");
  }
}
