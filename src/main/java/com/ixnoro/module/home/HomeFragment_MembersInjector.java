/*
 * Fills a HomeFragment's presenter, multi-item home course adapter and trainer adapter from three
 * providers. injectMembers sets the presenter first through the base fragment injector's static
 * setter. It then sets the two adapters through this class's own static setters, fetching each
 * value from its provider at that moment.
 */
package com.ixnoro.module.home;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixnoro.adapter.home.TrainerAdapter;
import com.ixnoro.api.model.home.HomeCourse;
import com.ixnoro.module.base.BaseFragment_MembersInjector;
import com.ixnoro.presenter.home.IHomePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeFragment_MembersInjector implements MembersInjector<HomeFragment> {
  private final Provider<IHomePresenter> mPresenterProvider;

  /**
   * Typed as the library's generic multi-item adapter over HomeCourse rather than a concrete
   * subclass, so any binding that supplies that type is accepted.
   */
  private final Provider<BaseMultiItemQuickAdapter<HomeCourse, BaseViewHolder>>
      homeAdapterProvider;

  private final Provider<TrainerAdapter> trainerAdapterProvider;

  public HomeFragment_MembersInjector(
      Provider<IHomePresenter> mPresenterProvider,
      Provider<BaseMultiItemQuickAdapter<HomeCourse, BaseViewHolder>> homeAdapterProvider,
      Provider<TrainerAdapter> trainerAdapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.homeAdapterProvider = homeAdapterProvider;
    this.trainerAdapterProvider = trainerAdapterProvider;
  }

  public static MembersInjector<HomeFragment> create(
      Provider<IHomePresenter> mPresenterProvider,
      Provider<BaseMultiItemQuickAdapter<HomeCourse, BaseViewHolder>> homeAdapterProvider,
      Provider<TrainerAdapter> trainerAdapterProvider) {
    return new HomeFragment_MembersInjector(
        mPresenterProvider, homeAdapterProvider, trainerAdapterProvider);
  }

  @Override
  public void injectMembers(HomeFragment instance) {
    // The presenter goes in through the base setter because mPresenter is a BaseFragment field.
    BaseFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());

    injectHomeAdapter(instance, homeAdapterProvider.get());
    injectTrainerAdapter(instance, trainerAdapterProvider.get());
  }

  /**
   * Plain field assignment; a null adapter is stored as is.
   */
  public static void injectHomeAdapter(
      HomeFragment instance, BaseMultiItemQuickAdapter<HomeCourse, BaseViewHolder> homeAdapter) {
    instance.homeAdapter = homeAdapter;
  }

  public static void injectTrainerAdapter(HomeFragment instance, TrainerAdapter trainerAdapter) {
    instance.trainerAdapter = trainerAdapter;
  }
}
