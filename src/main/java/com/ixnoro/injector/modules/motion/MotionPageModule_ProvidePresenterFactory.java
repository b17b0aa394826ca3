/*
 * Connects MotionPageModule to the injection graph. get() fetches an RxBus and passes it to the
 * module's providePresenter, which builds a MotionPagePresenter around its fragment, then checks
 * that the result is non-null. This factory does not apply the @PerFragment scope itself, and each
 * get() call goes back to the module.
 */
package com.ixnoro.injector.modules.motion;

import com.framwork.rxbus.RxBus;
import com.ixnoro.presenter.motion.IMotionPagePresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MotionPageModule_ProvidePresenterFactory
    implements Factory<IMotionPagePresenter> {
  private final MotionPageModule module;

  private final Provider<RxBus> rxBusProvider;

  public MotionPageModule_ProvidePresenterFactory(
      MotionPageModule module, Provider<RxBus> rxBusProvider) {
    this.module = module;
    this.rxBusProvider = rxBusProvider;
  }

  @Override
  public IMotionPagePresenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(rxBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static MotionPageModule_ProvidePresenterFactory create(
      MotionPageModule module, Provider<RxBus> rxBusProvider) {
    return new MotionPageModule_ProvidePresenterFactory(module, rxBusProvider);
  }

  /**
   * Performs the same build with an RxBus supplied by the caller, so no provider is involved.
   */
  public static IMotionPagePresenter proxyProvidePresenter(
      MotionPageModule instance, RxBus rxBus) {
    return Preconditions.checkNotNull(
        instance.providePresenter(rxBus),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
