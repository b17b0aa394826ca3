/*
 * Supplies an IGroupDetailPresenter to Dagger by handing GroupDetailModule.providePresenter an
 * RxBus taken from a Provider. Callers either hold a factory built with create() and call get(),
 * or call the static proxy with a module and an RxBus they already have.
 */
package com.ixnoro.injector.modules.home.group;

import com.framwork.rxbus.RxBus;
import com.ixnoro.presenter.home.IGroupDetailPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GroupDetailModule_ProvidePresenterFactory implements Factory<IGroupDetailPresenter> {
  private final GroupDetailModule module;

  private final Provider<RxBus> rxBusProvider;

  public GroupDetailModule_ProvidePresenterFactory(
      GroupDetailModule module, Provider<RxBus> rxBusProvider) {
    this.module = module;
    this.rxBusProvider = rxBusProvider;
  }

  /**
   * Each call resolves rxBusProvider first, then delegates to the module. A null from
   * providePresenter ends in a NullPointerException with the message below, not a null injection.
   */
  @Override
  public IGroupDetailPresenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(rxBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static GroupDetailModule_ProvidePresenterFactory create(
      GroupDetailModule module, Provider<RxBus> rxBusProvider) {
    return new GroupDetailModule_ProvidePresenterFactory(module, rxBusProvider);
  }

  /**
   * Skips the Provider entirely and applies the same null check as get().
   */
  public static IGroupDetailPresenter proxyProvidePresenter(
      GroupDetailModule instance, RxBus rxBus) {
    return Preconditions.checkNotNull(
        instance.providePresenter(rxBus), "Cannot return null from a non-@Nullable @Provides method");
  }
}
