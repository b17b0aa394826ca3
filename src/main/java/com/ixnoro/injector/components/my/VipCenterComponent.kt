/*
 * Activity-scoped Dagger component that injects VipCenterActivity from VipCenterModule and what
 * ApplicationComponent exposes. Each component instance holds its own @PerActivity objects.
 */
package com.ixnoro.injector.components.my

import com.ixnoro.injector.PerActivity
import com.ixnoro.injector.components.ApplicationComponent
import com.ixnoro.injector.modules.my.VipCenterModule
import com.ixnoro.module.my.vip.VipCenterActivity

import dagger.Component

@PerActivity
@Component(
    dependencies = arrayOf(ApplicationComponent::class),
    modules = arrayOf(VipCenterModule::class)
)
interface VipCenterComponent{
    fun inject(activity:VipCenterActivity)
}
