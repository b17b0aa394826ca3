/*
 * Supplies a DaoSession to Dagger by delegating to ApplicationModule.provideDaoSession and
 * rejecting a null result. get() uses the held module, while the static proxy does the same for a
 * module passed in.
 */
package com.ixnoro.injector.modules;

import com.ixnoro.local.table.DaoSession;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideDaoSessionFactory implements Factory<DaoSession> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideDaoSessionFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public DaoSession get() {
    // Each call asks the module again, so this class keeps no session of its own; a null result
    // throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideDaoSession(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_ProvideDaoSessionFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideDaoSessionFactory(module);
  }

  public static DaoSession proxyProvideDaoSession(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.provideDaoSession(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
