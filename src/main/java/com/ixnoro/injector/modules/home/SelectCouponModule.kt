/*
 * Dagger module for coupon selection. It supplies a CanUseCouponPresenter that reports into a
 * list-of-Coupon view, along with a CouponAdapter, both activity-scoped.
 */
package com.ixnoro.injector.modules.home

import com.framwork.base.IBasePresenter
import com.framwork.base.ILoadDataView
import com.framwork.rxbus.RxBus
import com.ixnoro.adapter.home.CouponAdapter
import com.ixnoro.api.model.home.Coupon
import com.ixnoro.injector.PerActivity
import com.ixnoro.presenter.impl.home.CanUseCouponPresenter

import dagger.Module
import dagger.Provides

@Module
class SelectCouponModule(private val mView: ILoadDataView<List<Coupon>>) {

    /**
     * This binding uses the general IBasePresenter key, so any component including this module
     * cannot hold another IBasePresenter binding without a duplicate-binding error.
     */
    @PerActivity
    @Provides
    fun providePresenter(rxBus: RxBus): IBasePresenter {
        return CanUseCouponPresenter(rxBus, mView)
    }


    /**
     * The adapter is built with the fixed arguments true and 0, and one instance is shared per
     * component.
     */
    @PerActivity
    @Provides
    fun provideAdapter(): CouponAdapter {
        return CouponAdapter(true, 0)
    }
}
