/*
 * Supplies the list adapter for finished appointment items. The factory keeps only an
 * AppointmentDetailModule and calls its provideFinishAdapter with no arguments. Its result type
 * matches AppointmentDetailModule_ProvideUnfinishedAdapterFactory exactly, so the two factories
 * differ only in which module method they call.
 */
package com.ixnoro.injector.modules.motion;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixnoro.api.model.motion.AppointemtnDetailDataItemItem;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppointmentDetailModule_ProvideFinishAdapterFactory
    implements Factory<BaseQuickAdapter<AppointemtnDetailDataItemItem, BaseViewHolder>> {
  private final AppointmentDetailModule module;

  public AppointmentDetailModule_ProvideFinishAdapterFactory(AppointmentDetailModule module) {
    this.module = module;
  }

  /**
   * Every call asks the module again, and a null adapter triggers a NullPointerException with the
   * message below.
   */
  @Override
  public BaseQuickAdapter<AppointemtnDetailDataItemItem, BaseViewHolder> get() {
    return Preconditions.checkNotNull(
        module.provideFinishAdapter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppointmentDetailModule_ProvideFinishAdapterFactory create(
      AppointmentDetailModule module) {
    return new AppointmentDetailModule_ProvideFinishAdapterFactory(module);
  }

  public static BaseQuickAdapter<AppointemtnDetailDataItemItem, BaseViewHolder> proxyProvideFinishAdapter(
      AppointmentDetailModule instance) {
    return Preconditions.checkNotNull(
        instance.provideFinishAdapter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
