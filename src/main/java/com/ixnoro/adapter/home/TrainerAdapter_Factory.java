/*
 * Supplies TrainerAdapter instances to the injection graph: create returns one shared factory, and
 * each get call builds a new adapter.
 */
package com.ixnoro.adapter.home;

import dagger.internal.Factory;

public final class TrainerAdapter_Factory implements Factory<TrainerAdapter> {
  private static final TrainerAdapter_Factory INSTANCE = new TrainerAdapter_Factory();

  @Override
  public TrainerAdapter get() {
    return new TrainerAdapter();
  }

  public static TrainerAdapter_Factory create() {
    return INSTANCE;
  }
}
