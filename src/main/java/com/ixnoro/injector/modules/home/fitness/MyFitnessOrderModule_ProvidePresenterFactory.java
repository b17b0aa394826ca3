/*
 * Produces an IMyTeachOrderPresenter from MyFitnessOrderModule.providePresenter, given an RxBus
 * from rxBusProvider. The same module type also backs the MyTeachCourseOrderAdapter factory, so
 * one module instance can feed both bindings. get() rebuilds on each call, the static proxy takes
 * the module and bus directly, and null from the module throws NullPointerException.
 */
package com.ixnoro.injector.modules.home.fitness;

import com.framwork.rxbus.RxBus;
import com.ixnoro.presenter.home.IMyTeachOrderPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MyFitnessOrderModule_ProvidePresenterFactory implements Factory<IMyTeachOrderPresenter> {
  private final MyFitnessOrderModule module;

  private final Provider<RxBus> rxBusProvider;

  public MyFitnessOrderModule_ProvidePresenterFactory(
      MyFitnessOrderModule module, Provider<RxBus> rxBusProvider) {
    this.module = module;
    this.rxBusProvider = rxBusProvider;
  }

  @Override
  public IMyTeachOrderPresenter get() {
    // The RxBus is resolved before the module runs, so a failure in the provider surfaces here
    // rather than inside the presenter.
    return Preconditions.checkNotNull(
        module.providePresenter(rxBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static MyFitnessOrderModule_ProvidePresenterFactory create(
      MyFitnessOrderModule module, Provider<RxBus> rxBusProvider) {
    return new MyFitnessOrderModule_ProvidePresenterFactory(module, rxBusProvider);
  }

  public static IMyTeachOrderPresenter proxyProvidePresenter(MyFitnessOrderModule instance,
      RxBus rxBus) {
    return Preconditions.checkNotNull(
        instance.providePresenter(rxBus),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
