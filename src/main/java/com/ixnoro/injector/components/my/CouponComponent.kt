/*
 * Dagger component scoped @PerFragment that injects CouponFragment from CouponModule and from the
 * bindings ApplicationComponent exposes. Building it requires the ApplicationComponent instance.
 */
package com.ixnoro.injector.components.my

import com.ixnoro.injector.PerFragment
import com.ixnoro.injector.components.ApplicationComponent
import com.ixnoro.injector.modules.my.CouponModule
import com.ixnoro.module.my.CouponFragment

import dagger.Component

@PerFragment
@Component(
    dependencies = arrayOf(ApplicationComponent::class),
    modules = arrayOf(CouponModule::class)
)
interface CouponComponent {
    fun inject(fragment: CouponFragment)
}
