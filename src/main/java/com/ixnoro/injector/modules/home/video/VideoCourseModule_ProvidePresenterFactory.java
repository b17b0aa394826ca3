/*
 * Hands out IVideoCoursePresenter instances: get() resolves an RxBus, calls
 * VideoCourseModule.providePresenter with it and checks that the result is non-null. create()
 * returns a new factory, while proxyProvidePresenter() skips the factory and calls the given
 * module directly.
 */
package com.ixnoro.injector.modules.home.video;

import com.framwork.rxbus.RxBus;
import com.ixnoro.presenter.home.IVideoCoursePresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VideoCourseModule_ProvidePresenterFactory
    implements Factory<IVideoCoursePresenter> {
  private final VideoCourseModule module;

  private final Provider<RxBus> rxBusProvider;

  public VideoCourseModule_ProvidePresenterFactory(
      VideoCourseModule module, Provider<RxBus> rxBusProvider) {
    this.module = module;
    this.rxBusProvider = rxBusProvider;
  }

  @Override
  public IVideoCoursePresenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(rxBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static VideoCourseModule_ProvidePresenterFactory create(
      VideoCourseModule module, Provider<RxBus> rxBusProvider) {
    return new VideoCourseModule_ProvidePresenterFactory(module, rxBusProvider);
  }

  /**
   * Takes the bus itself instead of a provider, for callers that already hold one; the null rule
   * is the same as in get().
   */
  public static IVideoCoursePresenter proxyProvidePresenter(VideoCourseModule instance, RxBus rxBus) {
    return Preconditions.checkNotNull(
        instance.providePresenter(rxBus),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
