/*
 * Dagger component that injects SmallGroupBuyActivity from SmallGroupBuyModule plus
 * ApplicationComponent's exposed bindings; building requires an ApplicationComponent instance.
 */
package com.ixnoro.injector.components.home.small

import com.ixnoro.injector.PerActivity
import com.ixnoro.injector.components.ApplicationComponent
import com.ixnoro.injector.modules.home.small.SmallGroupBuyModule
import com.ixnoro.module.home.small.SmallGroupBuyActivity

import dagger.Component

@PerActivity
@Component(dependencies = [(ApplicationComponent::class)], modules = [(SmallGroupBuyModule::class)])
interface SmallGroupBuyComponent {
    fun inject(activity: SmallGroupBuyActivity)
}
