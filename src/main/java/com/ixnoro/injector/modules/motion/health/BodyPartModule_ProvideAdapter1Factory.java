/*
 * Hands HumanDescAdapter objects to Dagger from BodyPartModule.provideAdapter1, a different method
 * on the same module class as the BodyPartAdapter factory. The instance route through create() and
 * the static proxy route both throw a NullPointerException when that method returns null.
 */
package com.ixnoro.injector.modules.motion.health;

import com.ixnoro.adapter.motion.HumanDescAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BodyPartModule_ProvideAdapter1Factory
    implements Factory<HumanDescAdapter> {
  /**
   * Kept only for get, which asks it again on each call.
   */
  private final BodyPartModule module;

  public BodyPartModule_ProvideAdapter1Factory(BodyPartModule module) {
    this.module = module;
  }

  @Override
  public HumanDescAdapter get() {
    return Preconditions.checkNotNull(
        module.provideAdapter1(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static BodyPartModule_ProvideAdapter1Factory create(
      BodyPartModule module) {
    return new BodyPartModule_ProvideAdapter1Factory(module);
  }

  public static HumanDescAdapter proxyProvideAdapter1(BodyPartModule instance) {
    return Preconditions.checkNotNull(
        instance.provideAdapter1(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
