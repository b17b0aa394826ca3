/*
 * Builds a Records2Adapter on each get() call from two injected Providers, one for the layout
 * resource id and one for the LastInfo list. create() is the static entry point that wraps those
 * same Providers.
 */
package com.ixnoro.adapter.motion;

import com.ixnoro.api.model.motion.LastInfo;

import dagger.internal.Factory;

import java.util.List;

import javax.inject.Provider;

public final class Records2Adapter_Factory implements Factory<Records2Adapter> {
  private final Provider<Integer> layoutResIdProvider;

  private final Provider<List<LastInfo>> dataProvider;

  public Records2Adapter_Factory(
      Provider<Integer> layoutResIdProvider, Provider<List<LastInfo>> dataProvider) {
    this.layoutResIdProvider = layoutResIdProvider;
    this.dataProvider = dataProvider;
  }

  @Override
  public Records2Adapter get() {
    // Both Providers are consulted on every call and nothing is cached, so a null layout id would
    // throw when it is unboxed.
    return new Records2Adapter(layoutResIdProvider.get().intValue(), dataProvider.get());
  }

  public static Records2Adapter_Factory create(
      Provider<Integer> layoutResIdProvider, Provider<List<LastInfo>> dataProvider) {
    return new Records2Adapter_Factory(layoutResIdProvider, dataProvider);
  }
}
