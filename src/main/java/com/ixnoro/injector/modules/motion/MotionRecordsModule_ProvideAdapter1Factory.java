/*
 * Supplies the ChartAdapter from MotionRecordsModule.provideAdapter1, which takes no dependencies,
 * so the factory stores only the module. get() and the static proxyProvideAdapter1() both throw a
 * NullPointerException with a fixed message if the module returns null.
 */
package com.ixnoro.injector.modules.motion;

import com.ixnoro.adapter.motion.ChartAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MotionRecordsModule_ProvideAdapter1Factory implements Factory<ChartAdapter> {
  private final MotionRecordsModule module;

  public MotionRecordsModule_ProvideAdapter1Factory(MotionRecordsModule module) {
    this.module = module;
  }

  /**
   * Calls the module anew on every request, with no caching in this class.
   */
  @Override
  public ChartAdapter get() {
    return Preconditions.checkNotNull(
        module.provideAdapter1(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static MotionRecordsModule_ProvideAdapter1Factory create(MotionRecordsModule module) {
    return new MotionRecordsModule_ProvideAdapter1Factory(module);
  }

  public static ChartAdapter proxyProvideAdapter1(MotionRecordsModule instance) {
    return Preconditions.checkNotNull(
        instance.provideAdapter1(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
