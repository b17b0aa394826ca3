/*
 * Supplies an IBasePresenter to Dagger by passing an RxBus, taken from the held Provider, to
 * GroupCommentModule.providePresenter. The instance path goes through get(); the static proxy
 * takes an RxBus the caller has already resolved. Both paths reject a null result.
 */
package com.ixnoro.injector.modules.home.group;

import com.framwork.base.IBasePresenter;
import com.framwork.rxbus.RxBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GroupCommentModule_ProvidePresenterFactory implements Factory<IBasePresenter> {
  private final GroupCommentModule module;

  private final Provider<RxBus> rxBusProvider;

  public GroupCommentModule_ProvidePresenterFactory(
      GroupCommentModule module, Provider<RxBus> rxBusProvider) {
    this.module = module;
    this.rxBusProvider = rxBusProvider;
  }

  /**
   * Asks the Provider for an RxBus on every call, before asking the module, so each presenter
   * request also goes back to the Provider. A null presenter makes checkNotNull throw a
   * NullPointerException carrying the message below.
   */
  @Override
  public IBasePresenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(rxBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static GroupCommentModule_ProvidePresenterFactory create(
      GroupCommentModule module, Provider<RxBus> rxBusProvider) {
    return new GroupCommentModule_ProvidePresenterFactory(module, rxBusProvider);
  }

  public static IBasePresenter proxyProvidePresenter(
      GroupCommentModule instance, RxBus rxBus) {
    return Preconditions.checkNotNull(
        instance.providePresenter(rxBus), "Cannot return null from a non-@Nullable @Provides method");
  }
}
