/*
 * create() always returns one shared INSTANCE factory, whose get() builds a new FinshedAdapter
 * with no arguments on each call.
 */
package com.ixnoro.adapter.motion;

import dagger.internal.Factory;

public final class FinshedAdapter_Factory implements Factory<FinshedAdapter> {
  private static final FinshedAdapter_Factory INSTANCE = new FinshedAdapter_Factory();

  @Override
  public FinshedAdapter get() {
    return new FinshedAdapter();
  }

  public static FinshedAdapter_Factory create() {
    return INSTANCE;
  }
}
