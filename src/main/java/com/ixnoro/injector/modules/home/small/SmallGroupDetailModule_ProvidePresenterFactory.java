/*
 * Lets the injection graph obtain an ISmallCourseDetailPresenter. The factory stores a
 * SmallGroupDetailModule and an RxBus provider, and get() feeds the bus into the module's
 * providePresenter. create() builds the factory from the same two inputs, while
 * proxyProvidePresenter() calls the module directly with a bus the caller already holds.
 */
package com.ixnoro.injector.modules.home.small;

import com.framwork.rxbus.RxBus;
import com.ixnoro.presenter.home.ISmallCourseDetailPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SmallGroupDetailModule_ProvidePresenterFactory
    implements Factory<ISmallCourseDetailPresenter> {
  private final SmallGroupDetailModule module;

  private final Provider<RxBus> rxBusProvider;

  public SmallGroupDetailModule_ProvidePresenterFactory(
      SmallGroupDetailModule module, Provider<RxBus> rxBusProvider) {
    this.module = module;
    this.rxBusProvider = rxBusProvider;
  }

  @Override
  public ISmallCourseDetailPresenter get() {
    // Preconditions.checkNotNull throws a NullPointerException carrying this message if the module
    // returns null, so callers never receive a null presenter.
    return Preconditions.checkNotNull(
        module.providePresenter(rxBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SmallGroupDetailModule_ProvidePresenterFactory create(
      SmallGroupDetailModule module, Provider<RxBus> rxBusProvider) {
    return new SmallGroupDetailModule_ProvidePresenterFactory(module, rxBusProvider);
  }

  public static ISmallCourseDetailPresenter proxyProvidePresenter(
      SmallGroupDetailModule instance, RxBus rxBus) {
    return Preconditions.checkNotNull(
        instance.providePresenter(rxBus),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
