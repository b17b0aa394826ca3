/*
 * Gives Dagger an IBasePresenter, the base presenter type rather than a screen-specific one, built
 * by SelectCouponModule.providePresenter from an RxBus. The constructor stores the module and bus
 * provider, get() combines them on demand, and the static proxy does the same for arguments passed
 * in; both paths reject null.
 */
package com.ixnoro.injector.modules.home;

import com.framwork.base.IBasePresenter;
import com.framwork.rxbus.RxBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SelectCouponModule_ProvidePresenterFactory implements Factory<IBasePresenter> {
  private final SelectCouponModule module;

  private final Provider<RxBus> rxBusProvider;

  public SelectCouponModule_ProvidePresenterFactory(
      SelectCouponModule module, Provider<RxBus> rxBusProvider) {
    this.module = module;
    this.rxBusProvider = rxBusProvider;
  }

  @Override
  public IBasePresenter get() {
    // Because the binding type is IBasePresenter, injection sites see only that interface,
    // whatever concrete presenter the module returns.
    return Preconditions.checkNotNull(
        module.providePresenter(rxBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SelectCouponModule_ProvidePresenterFactory create(
      SelectCouponModule module, Provider<RxBus> rxBusProvider) {
    return new SelectCouponModule_ProvidePresenterFactory(module, rxBusProvider);
  }

  public static IBasePresenter proxyProvidePresenter(SelectCouponModule instance, RxBus rxBus) {
    return Preconditions.checkNotNull(
        instance.providePresenter(rxBus),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
