/*
 * Supplies an ICourseOperatePresenter to Dagger through GroupModule.providePresenter, which
 * receives an RxBus from the stored Provider. create() and the constructor build the same factory.
 * The static proxy runs the module method with a caller-supplied RxBus and applies the same
 * non-null rule.
 */
package com.ixnoro.injector.modules.home.group;

import com.framwork.rxbus.RxBus;
import com.ixnoro.presenter.home.ICourseOperatePresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GroupModule_ProvidePresenterFactory implements Factory<ICourseOperatePresenter> {
  private final GroupModule module;

  private final Provider<RxBus> rxBusProvider;

  public GroupModule_ProvidePresenterFactory(
      GroupModule module, Provider<RxBus> rxBusProvider) {
    this.module = module;
    this.rxBusProvider = rxBusProvider;
  }

  /**
   * The RxBus is fetched from its Provider on each call and passed straight in. A null presenter
   * makes checkNotNull throw a NullPointerException with the message below.
   */
  @Override
  public ICourseOperatePresenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(rxBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static GroupModule_ProvidePresenterFactory create(
      GroupModule module, Provider<RxBus> rxBusProvider) {
    return new GroupModule_ProvidePresenterFactory(module, rxBusProvider);
  }

  public static ICourseOperatePresenter proxyProvidePresenter(
      GroupModule instance, RxBus rxBus) {
    return Preconditions.checkNotNull(
        instance.providePresenter(rxBus), "Cannot return null from a non-@Nullable @Provides method");
  }
}
