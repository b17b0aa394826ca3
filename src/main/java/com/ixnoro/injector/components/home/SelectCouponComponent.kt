package com.ixnoro.injector.components.home

import com.ixnoro.injector.PerActivity
import com.ixnoro.injector.components.ApplicationComponent
import com.ixnoro.injector.modules.home.SelectCouponModule
import com.ixnoro.module.home.SelectCouponActivity

import dagger.Component

@PerActivity
@Component(dependencies = [(ApplicationComponent::class)], modules = [(SelectCouponModule::class)])
interface SelectCouponComponent {
    fun inject(target: SelectCouponActivity)
}
