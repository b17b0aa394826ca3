/*
 * Supplies a MyTeachCourseOrderAdapter to Dagger by calling MyTeachOrderModule.provideAdapter2,
 * which takes no arguments, so no Provider is held here. get() and the static proxy both call that
 * method, and both reject a null adapter.
 */
package com.ixnoro.injector.modules.home.privateteach;

import com.ixnoro.adapter.home.teach.MyTeachCourseOrderAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MyTeachOrderModule_ProvideAdapter2Factory implements Factory<MyTeachCourseOrderAdapter> {
  private final MyTeachOrderModule module;

  public MyTeachOrderModule_ProvideAdapter2Factory(MyTeachOrderModule module) {
    this.module = module;
  }

  /**
   * Calls the module again on each request. A null adapter makes checkNotNull throw a
   * NullPointerException with the message below.
   */
  @Override
  public MyTeachCourseOrderAdapter get() {
    return Preconditions.checkNotNull(
        module.provideAdapter2(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static MyTeachOrderModule_ProvideAdapter2Factory create(MyTeachOrderModule module) {
    return new MyTeachOrderModule_ProvideAdapter2Factory(module);
  }

  /**
   * Equivalent to get(), but works on whatever module instance is passed in.
   */
  public static MyTeachCourseOrderAdapter proxyProvideAdapter2(MyTeachOrderModule instance) {
    return Preconditions.checkNotNull(
        instance.provideAdapter2(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
