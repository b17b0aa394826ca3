/*
 * Builds a ChartAdapter on each get() call from two injected Providers, one for the layout
 * resource id and one for the WeekRunInfo list. create() is the static entry point that wraps
 * those same Providers.
 */
package com.ixnoro.adapter.motion;

import com.ixnoro.api.model.motion.WeekRunInfo;

import dagger.internal.Factory;

import java.util.List;

import javax.inject.Provider;

public final class ChartAdapter_Factory implements Factory<ChartAdapter> {
  private final Provider<Integer> layoutResIdProvider;

  private final Provider<List<WeekRunInfo>> dataProvider;

  public ChartAdapter_Factory(
      Provider<Integer> layoutResIdProvider, Provider<List<WeekRunInfo>> dataProvider) {
    this.layoutResIdProvider = layoutResIdProvider;
    this.dataProvider = dataProvider;
  }

  @Override
  public ChartAdapter get() {
    // Both Providers are consulted on every call and nothing is cached, so a null layout id would
    // throw when it is unboxed.
    return new ChartAdapter(layoutResIdProvider.get().intValue(), dataProvider.get());
  }

  public static ChartAdapter_Factory create(
      Provider<Integer> layoutResIdProvider, Provider<List<WeekRunInfo>> dataProvider) {
    return new ChartAdapter_Factory(layoutResIdProvider, dataProvider);
  }
}
