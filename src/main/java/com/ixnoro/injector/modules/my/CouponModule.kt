/*
 * Supplies a coupon fragment's presenter and CouponAvailableAdapter, one of each per
 * fragment-scoped component. The view and an optional usage string come in through the constructor
 * and stay fixed for the module's life.
 */
package com.ixnoro.injector.modules.my

import com.framwork.base.IBasePresenter
import com.framwork.base.ILoadDataView
import com.framwork.rxbus.RxBus
import com.ixnoro.adapter.home.CouponAvailableAdapter
import com.ixnoro.api.model.home.Coupon
import com.ixnoro.injector.PerFragment
import com.ixnoro.presenter.impl.home.CouponPresenter

import dagger.Module
import dagger.Provides

@Module
class CouponModule constructor(private val mView: ILoadDataView<List<Coupon>>, private val isUse: String?) {
    @PerFragment
    @Provides
    fun providePresenter(rxBus: RxBus?): IBasePresenter {
        return CouponPresenter(rxBus, mView)
    }

    @PerFragment
    @Provides
    fun provideAdapter(): CouponAvailableAdapter {
        // isUse is passed unchanged, null included, as the adapter's type argument.
        return CouponAvailableAdapter(type = isUse)
    }
}
