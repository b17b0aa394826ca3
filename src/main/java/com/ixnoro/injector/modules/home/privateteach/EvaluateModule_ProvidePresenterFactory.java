/*
 * Supplies an IBasePresenter to Dagger by calling EvaluateModule.providePresenter with an RxBus
 * from a Provider. Construction through create() only stores the module and Provider. The module
 * is called later, from get() or from the static proxy.
 */
package com.ixnoro.injector.modules.home.privateteach;

import com.framwork.base.IBasePresenter;
import com.framwork.rxbus.RxBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EvaluateModule_ProvidePresenterFactory implements Factory<IBasePresenter> {
  private final EvaluateModule module;

  private final Provider<RxBus> rxBusProvider;

  public EvaluateModule_ProvidePresenterFactory(
      EvaluateModule module, Provider<RxBus> rxBusProvider) {
    this.module = module;
    this.rxBusProvider = rxBusProvider;
  }

  /**
   * Fetches the RxBus anew on each call before delegating. A null presenter is turned into a
   * NullPointerException with the message below.
   */
  @Override
  public IBasePresenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(rxBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static EvaluateModule_ProvidePresenterFactory create(
      EvaluateModule module, Provider<RxBus> rxBusProvider) {
    return new EvaluateModule_ProvidePresenterFactory(module, rxBusProvider);
  }

  /**
   * Takes an already-resolved RxBus and applies the same non-null rule as get().
   */
  public static IBasePresenter proxyProvidePresenter(
      EvaluateModule instance, RxBus rxBus) {
    return Preconditions.checkNotNull(
        instance.providePresenter(rxBus), "Cannot return null from a non-@Nullable @Provides method");
  }
}
