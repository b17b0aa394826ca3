/*
 * Supplies a BaseQuickAdapter of PrivateCoach items to Dagger by calling
 * HomeModule.provideTrainerAdapter, which needs no other dependencies. get() uses the stored
 * module, while proxyProvideTrainerAdapter takes one as an argument; both throw
 * NullPointerException if the module returns null.
 */
package com.ixnoro.injector.modules.home;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixnoro.api.model.home.teach.PrivateCoach;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HomeModule_ProvideTrainerAdapterFactory
    implements Factory<BaseQuickAdapter<PrivateCoach, BaseViewHolder>> {
  private final HomeModule module;

  public HomeModule_ProvideTrainerAdapterFactory(HomeModule module) {
    this.module = module;
  }

  @Override
  public BaseQuickAdapter<PrivateCoach, BaseViewHolder> get() {
    // Returns whatever the module produces on this call; this class holds no adapter of its own.
    return Preconditions.checkNotNull(
        module.provideTrainerAdapter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static HomeModule_ProvideTrainerAdapterFactory create(HomeModule module) {
    return new HomeModule_ProvideTrainerAdapterFactory(module);
  }

  public static BaseQuickAdapter<PrivateCoach, BaseViewHolder> proxyProvideTrainerAdapter(HomeModule instance) {
    return Preconditions.checkNotNull(
        instance.provideTrainerAdapter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
