/*
 * Supplies the adapter for unfinished appointment items by calling provideUnfinishedAdapter on the
 * stored AppointmentDetailModule, with no other dependencies. Its type equals that of the
 * finish-adapter factory, so the two differ only in which module method is called. Both reject a
 * null adapter through Preconditions.checkNotNull.
 */
package com.ixnoro.injector.modules.motion;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixnoro.api.model.motion.AppointemtnDetailDataItemItem;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppointmentDetailModule_ProvideUnfinishedAdapterFactory
    implements Factory<BaseQuickAdapter<AppointemtnDetailDataItemItem, BaseViewHolder>> {
  private final AppointmentDetailModule module;

  public AppointmentDetailModule_ProvideUnfinishedAdapterFactory(
      AppointmentDetailModule module) {
    this.module = module;
  }

  @Override
  public BaseQuickAdapter<AppointemtnDetailDataItemItem, BaseViewHolder> get() {
    return Preconditions.checkNotNull(
        module.provideUnfinishedAdapter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppointmentDetailModule_ProvideUnfinishedAdapterFactory create(
      AppointmentDetailModule module) {
    return new AppointmentDetailModule_ProvideUnfinishedAdapterFactory(module);
  }

  /**
   * Static route that calls the given module directly, skipping the factory instance, with the
   * same null rule as get().
   */
  public static BaseQuickAdapter<AppointemtnDetailDataItemItem, BaseViewHolder> proxyProvideUnfinishedAdapter(
      AppointmentDetailModule instance) {
    return Preconditions.checkNotNull(
        instance.provideUnfinishedAdapter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
