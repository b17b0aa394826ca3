/*
 * Supplies an IBasePresenter to Dagger by calling MyTeachListModule.providePresenter with an RxBus
 * from a Provider. The factory only holds its two references. No work happens until get() or the
 * static proxy runs, and neither lets a null presenter through.
 */
package com.ixnoro.injector.modules.home.privateteach;

import com.framwork.base.IBasePresenter;
import com.framwork.rxbus.RxBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MyTeachListModule_ProvidePresenterFactory implements Factory<IBasePresenter> {
  private final MyTeachListModule module;

  private final Provider<RxBus> rxBusProvider;

  public MyTeachListModule_ProvidePresenterFactory(
      MyTeachListModule module, Provider<RxBus> rxBusProvider) {
    this.module = module;
    this.rxBusProvider = rxBusProvider;
  }

  /**
   * Resolves the RxBus on each call and delegates to the module. If the module returns null, a
   * NullPointerException with the message below is thrown.
   */
  @Override
  public IBasePresenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(rxBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static MyTeachListModule_ProvidePresenterFactory create(
      MyTeachListModule module, Provider<RxBus> rxBusProvider) {
    return new MyTeachListModule_ProvidePresenterFactory(module, rxBusProvider);
  }

  /**
   * Same null check as get(), with the RxBus supplied directly by the caller.
   */
  public static IBasePresenter proxyProvidePresenter(
      MyTeachListModule instance, RxBus rxBus) {
    return Preconditions.checkNotNull(
        instance.providePresenter(rxBus), "Cannot return null from a non-@Nullable @Provides method");
  }
}
