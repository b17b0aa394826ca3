/*
 * Supplies an ITeachExperiencePresenter to Dagger from TeachExperienceModule.providePresenter,
 * which takes an RxBus resolved through a Provider. The constructor and create() just store the
 * module and Provider. The presenter is built only when get() or the static proxy is invoked.
 */
package com.ixnoro.injector.modules.home.privateteach;

import com.framwork.rxbus.RxBus;
import com.ixnoro.presenter.home.ITeachExperiencePresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TeachExperienceModule_ProvidePresenterFactory implements Factory<ITeachExperiencePresenter> {
  private final TeachExperienceModule module;

  private final Provider<RxBus> rxBusProvider;

  public TeachExperienceModule_ProvidePresenterFactory(
      TeachExperienceModule module, Provider<RxBus> rxBusProvider) {
    this.module = module;
    this.rxBusProvider = rxBusProvider;
  }

  /**
   * Resolves rxBusProvider on each call, then delegates to the module. If the module returns null,
   * checkNotNull throws a NullPointerException carrying the message below rather than handing null
   * to the injection site.
   */
  @Override
  public ITeachExperiencePresenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(rxBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static TeachExperienceModule_ProvidePresenterFactory create(
      TeachExperienceModule module, Provider<RxBus> rxBusProvider) {
    return new TeachExperienceModule_ProvidePresenterFactory(module, rxBusProvider);
  }

  /**
   * Performs the same delegation with an RxBus supplied directly, avoiding the Provider lookup.
   */
  public static ITeachExperiencePresenter proxyProvidePresenter(
      TeachExperienceModule instance, RxBus rxBus) {
    return Preconditions.checkNotNull(
        instance.providePresenter(rxBus), "Cannot return null from a non-@Nullable @Provides method");
  }
}
