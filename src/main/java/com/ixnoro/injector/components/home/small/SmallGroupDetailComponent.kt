/*
 * Dagger component that fills SmallGroupDetailActivity's injected members from
 * SmallGroupDetailModule and the bindings ApplicationComponent exposes; building requires an
 * ApplicationComponent.
 */
package com.ixnoro.injector.components.home.small

import com.ixnoro.injector.PerActivity
import com.ixnoro.injector.components.ApplicationComponent
import com.ixnoro.injector.modules.home.small.SmallGroupDetailModule
import com.ixnoro.module.home.small.SmallGroupDetailActivity

import dagger.Component

@PerActivity
@Component(dependencies = [(ApplicationComponent::class)], modules = [(SmallGroupDetailModule::class)])
interface SmallGroupDetailComponent {
    fun inject(activity: SmallGroupDetailActivity)
}
