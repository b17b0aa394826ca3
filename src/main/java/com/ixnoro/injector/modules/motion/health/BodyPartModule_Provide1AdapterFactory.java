/*
 * Hands BodyPartAdapter objects to Dagger by calling BodyPartModule.provide1Adapter. The call
 * comes either from a Factory instance made by create() or from the static proxy that takes the
 * module directly. Both routes throw a NullPointerException with the given message when the module
 * returns null.
 */
package com.ixnoro.injector.modules.motion.health;

import com.ixnoro.adapter.motion.BodyPartAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BodyPartModule_Provide1AdapterFactory implements Factory<BodyPartAdapter> {
  private final BodyPartModule module;

  public BodyPartModule_Provide1AdapterFactory(BodyPartModule module) {
    this.module = module;
  }

  @Override
  public BodyPartAdapter get() {
    return Preconditions.checkNotNull(
        module.provide1Adapter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static BodyPartModule_Provide1AdapterFactory create(BodyPartModule module) {
    return new BodyPartModule_Provide1AdapterFactory(module);
  }

  /**
   * Same call and null check as get, for callers that already hold a module.
   */
  public static BodyPartAdapter proxyProvide1Adapter(BodyPartModule instance) {
    return Preconditions.checkNotNull(
        instance.provide1Adapter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
