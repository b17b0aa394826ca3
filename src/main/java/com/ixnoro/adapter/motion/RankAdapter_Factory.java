/*
 * create() always returns one shared INSTANCE factory, whose get() builds a new RankAdapter on
 * every call.
 */
package com.ixnoro.adapter.motion;

import dagger.internal.Factory;

public final class RankAdapter_Factory implements Factory<RankAdapter> {
  private static final RankAdapter_Factory INSTANCE = new RankAdapter_Factory();

  @Override
  public RankAdapter get() {
    return new RankAdapter();
  }

  public static RankAdapter_Factory create() {
    return INSTANCE;
  }
}
