/*
 * Injects a SelectCouponActivity with a presenter typed only as the base IBasePresenter and with a
 * CouponAdapter. injectMembers sets the presenter through the base activity injector first, then
 * the adapter through this class's static setter, each fetched from its provider at that point.
 */
package com.ixnoro.module.home;

import com.framwork.base.IBasePresenter;
import com.ixnoro.adapter.home.CouponAdapter;
import com.ixnoro.module.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SelectCouponActivity_MembersInjector
        implements MembersInjector<SelectCouponActivity> {
  /**
   * Bound to the general presenter interface, so any IBasePresenter binding satisfies it; no
   * screen-specific presenter type is required.
   */
  private final Provider<IBasePresenter> mPresenterProvider;

  private final Provider<CouponAdapter> couponAdapterProvider;

  public SelectCouponActivity_MembersInjector(
      Provider<IBasePresenter> mPresenterProvider, Provider<CouponAdapter> couponAdapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.couponAdapterProvider = couponAdapterProvider;
  }

  public static MembersInjector<SelectCouponActivity> create(
      Provider<IBasePresenter> mPresenterProvider, Provider<CouponAdapter> couponAdapterProvider) {
    return new SelectCouponActivity_MembersInjector(mPresenterProvider, couponAdapterProvider);
  }

  @Override
  public void injectMembers(SelectCouponActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());

    injectCouponAdapter(instance, couponAdapterProvider.get());
  }

  public static void injectCouponAdapter(
      SelectCouponActivity instance, CouponAdapter couponAdapter) {
    instance.couponAdapter = couponAdapter;
  }
}
