/*
 * Supplies a MyTeachCourseOrderAdapter to Dagger by calling MyFitnessOrderModule.provideAdapter2,
 * which takes no arguments. The held module serves get(), while proxyProvideAdapter2 accepts any
 * module instance; a null adapter throws NullPointerException in both.
 */
package com.ixnoro.injector.modules.home.fitness;

import com.ixnoro.adapter.home.teach.MyTeachCourseOrderAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MyFitnessOrderModule_ProvideAdapter2Factory
    implements Factory<MyTeachCourseOrderAdapter> {
  private final MyFitnessOrderModule module;

  public MyFitnessOrderModule_ProvideAdapter2Factory(MyFitnessOrderModule module) {
    this.module = module;
  }

  @Override
  public MyTeachCourseOrderAdapter get() {
    // Called afresh on every get(), so any reuse of one adapter must come from the module itself.
    return Preconditions.checkNotNull(
        module.provideAdapter2(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static MyFitnessOrderModule_ProvideAdapter2Factory create(MyFitnessOrderModule module) {
    return new MyFitnessOrderModule_ProvideAdapter2Factory(module);
  }

  public static MyTeachCourseOrderAdapter proxyProvideAdapter2(MyFitnessOrderModule instance) {
    return Preconditions.checkNotNull(
        instance.provideAdapter2(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
