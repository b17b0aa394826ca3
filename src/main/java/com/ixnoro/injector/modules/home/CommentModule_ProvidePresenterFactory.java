/*
 * Builds an ICommentPresenter for Dagger: CommentModule.providePresenter receives an RxBus, and
 * its result is checked for null. create and the constructor only store the module and the bus
 * provider; the work happens when get() runs.
 */
package com.ixnoro.injector.modules.home;

import com.framwork.rxbus.RxBus;
import com.ixnoro.presenter.home.ICommentPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommentModule_ProvidePresenterFactory implements Factory<ICommentPresenter> {
  private final CommentModule module;

  private final Provider<RxBus> rxBusProvider;

  public CommentModule_ProvidePresenterFactory(
      CommentModule module, Provider<RxBus> rxBusProvider) {
    this.module = module;
    this.rxBusProvider = rxBusProvider;
  }

  @Override
  public ICommentPresenter get() {
    // Nothing is cached here, so every get() pulls a bus from rxBusProvider and asks the module
    // for a presenter again.
    return Preconditions.checkNotNull(
        module.providePresenter(rxBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CommentModule_ProvidePresenterFactory create(
      CommentModule module, Provider<RxBus> rxBusProvider) {
    return new CommentModule_ProvidePresenterFactory(module, rxBusProvider);
  }

  /**
   * Same null check as get(), but the caller supplies the module and RxBus directly.
   */
  public static ICommentPresenter proxyProvidePresenter(CommentModule instance, RxBus rxBus) {
    return Preconditions.checkNotNull(
        instance.providePresenter(rxBus),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
