/*
 * Activity-scoped Dagger component that injects WeightActivity using WeightModule2 together with
 * the bindings ApplicationComponent exposes to dependent components.
 */
package com.ixnoro.injector.components.user

import com.ixnoro.injector.PerActivity
import com.ixnoro.injector.components.ApplicationComponent
import com.ixnoro.injector.modules.user.WeightModule2
import com.ixnoro.module.user.info.WeightActivity

import dagger.Component

@PerActivity
@Component(
    dependencies = arrayOf(ApplicationComponent::class),
    modules = arrayOf(WeightModule2::class)
)
interface WeightComponent2 {
    fun inject(activity: WeightActivity)
}
