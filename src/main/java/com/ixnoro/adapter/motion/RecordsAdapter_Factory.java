/*
 * Supplies RecordsAdapter objects through Dagger's Factory interface: each get() call asks both
 * stored providers again for a layout resource id and a list of LastInfo, then passes them to the
 * adapter constructor.
 */
package com.ixnoro.adapter.motion;

import com.ixnoro.api.model.motion.LastInfo;

import dagger.internal.Factory;

import java.util.List;

import javax.inject.Provider;

public final class RecordsAdapter_Factory implements Factory<RecordsAdapter> {
  private final Provider<Integer> layoutResIdProvider;

  private final Provider<List<LastInfo>> dataProvider;

  public RecordsAdapter_Factory(Provider<Integer> layoutResIdProvider,
      Provider<List<LastInfo>> dataProvider) {
    this.layoutResIdProvider = layoutResIdProvider;
    this.dataProvider = dataProvider;
  }

  @Override
  public RecordsAdapter get() {
    // intValue() unboxes the Integer, so a null from layoutResIdProvider throws
    // NullPointerException here.
    return new RecordsAdapter(layoutResIdProvider.get().intValue(), dataProvider.get());
  }

  /**
   * Only stores the providers without calling them, so no value is read until get().
   */
  public static RecordsAdapter_Factory create(Provider<Integer> layoutResIdProvider,
      Provider<List<LastInfo>> dataProvider) {
    return new RecordsAdapter_Factory(layoutResIdProvider, dataProvider);
  }
}
