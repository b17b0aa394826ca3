/*
 * Provides IVideoProductPresenter objects by combining a VideoProductModule with an RxBus
 * provider; each get() call pulls a bus and hands construction to the module. A null return from
 * the module becomes a NullPointerException here, on both the instance path and the static path.
 */
package com.ixnoro.injector.modules.home.video;

import com.framwork.rxbus.RxBus;
import com.ixnoro.presenter.home.IVideoProductPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VideoProductModule_ProvidePresenterFactory
    implements Factory<IVideoProductPresenter> {
  private final VideoProductModule module;

  private final Provider<RxBus> rxBusProvider;

  public VideoProductModule_ProvidePresenterFactory(
      VideoProductModule module, Provider<RxBus> rxBusProvider) {
    this.module = module;
    this.rxBusProvider = rxBusProvider;
  }

  /**
   * Nothing is cached here, so whether repeated calls share one presenter depends on the module
   * and on any scoping wrapper placed around this factory.
   */
  @Override
  public IVideoProductPresenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(rxBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static VideoProductModule_ProvidePresenterFactory create(
      VideoProductModule module, Provider<RxBus> rxBusProvider) {
    return new VideoProductModule_ProvidePresenterFactory(module, rxBusProvider);
  }

  public static IVideoProductPresenter proxyProvidePresenter(
      VideoProductModule instance, RxBus rxBus) {
    return Preconditions.checkNotNull(
        instance.providePresenter(rxBus),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
