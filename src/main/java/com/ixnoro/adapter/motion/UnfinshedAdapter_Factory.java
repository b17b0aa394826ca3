/*
 * create() always returns one shared INSTANCE factory, whose get() builds a new UnfinshedAdapter
 * with no arguments on each call.
 */
package com.ixnoro.adapter.motion;

import dagger.internal.Factory;

public final class UnfinshedAdapter_Factory implements Factory<UnfinshedAdapter> {
  private static final UnfinshedAdapter_Factory INSTANCE = new UnfinshedAdapter_Factory();

  @Override
  public UnfinshedAdapter get() {
    return new UnfinshedAdapter();
  }

  public static UnfinshedAdapter_Factory create() {
    return INSTANCE;
  }
}
