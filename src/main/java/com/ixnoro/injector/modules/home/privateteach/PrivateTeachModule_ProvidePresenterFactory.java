/*
 * Supplies an ITeachExperiencePresenter to Dagger by calling PrivateTeachModule.providePresenter
 * with an RxBus from a Provider. The same presenter type is also produced from
 * TeachExperienceModule in this package, each through its own factory. Both paths here reject a
 * null presenter.
 */
package com.ixnoro.injector.modules.home.privateteach;

import com.framwork.rxbus.RxBus;
import com.ixnoro.presenter.home.ITeachExperiencePresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PrivateTeachModule_ProvidePresenterFactory implements Factory<ITeachExperiencePresenter> {
  private final PrivateTeachModule module;

  private final Provider<RxBus> rxBusProvider;

  public PrivateTeachModule_ProvidePresenterFactory(
      PrivateTeachModule module, Provider<RxBus> rxBusProvider) {
    this.module = module;
    this.rxBusProvider = rxBusProvider;
  }

  /**
   * Resolves the RxBus from its Provider on each call and passes it to the module. A null
   * presenter makes checkNotNull throw a NullPointerException with the message below.
   */
  @Override
  public ITeachExperiencePresenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(rxBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static PrivateTeachModule_ProvidePresenterFactory create(
      PrivateTeachModule module, Provider<RxBus> rxBusProvider) {
    return new PrivateTeachModule_ProvidePresenterFactory(module, rxBusProvider);
  }

  /**
   * Same module call and null check as get(), using the caller's RxBus.
   */
  public static ITeachExperiencePresenter proxyProvidePresenter(
      PrivateTeachModule instance, RxBus rxBus) {
    return Preconditions.checkNotNull(
        instance.providePresenter(rxBus), "Cannot return null from a non-@Nullable @Provides method");
  }
}
