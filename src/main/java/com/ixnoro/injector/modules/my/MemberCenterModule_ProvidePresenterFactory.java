/*
 * Yields IMemberCenterPresenter objects from MemberCenterModule.providePresenter, passing it an
 * RxBus. A factory made by create() keeps the module and the bus provider and resolves the bus
 * whenever get runs. proxyProvidePresenter takes the module and bus as plain arguments. When the
 * module yields null, checkNotNull throws a NullPointerException with the fixed message.
 */
package com.ixnoro.injector.modules.my;

import com.framwork.rxbus.RxBus;
import com.ixnoro.presenter.my.IMemberCenterPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MemberCenterModule_ProvidePresenterFactory
    implements Factory<IMemberCenterPresenter> {
  private final MemberCenterModule module;

  private final Provider<RxBus> rxBusProvider;

  public MemberCenterModule_ProvidePresenterFactory(
      MemberCenterModule module, Provider<RxBus> rxBusProvider) {
    this.module = module;
    this.rxBusProvider = rxBusProvider;
  }

  @Override
  public IMemberCenterPresenter get() {
    // The bus lookup comes before the module call, and neither result is cached between calls.
    return Preconditions.checkNotNull(
        module.providePresenter(rxBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static MemberCenterModule_ProvidePresenterFactory create(
      MemberCenterModule module, Provider<RxBus> rxBusProvider) {
    return new MemberCenterModule_ProvidePresenterFactory(module, rxBusProvider);
  }

  public static IMemberCenterPresenter proxyProvidePresenter(
      MemberCenterModule instance, RxBus rxBus) {
    return Preconditions.checkNotNull(
        instance.providePresenter(rxBus),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
