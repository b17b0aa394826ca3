/*
 * Dagger component that injects SmallGroupActivity using SmallGroupModule and
 * ApplicationComponent, keeping @PerActivity bindings to one instance per component instance.
 */
package com.ixnoro.injector.components.home.small

import com.ixnoro.injector.PerActivity
import com.ixnoro.injector.components.ApplicationComponent
import com.ixnoro.injector.modules.home.small.SmallGroupModule
import com.ixnoro.module.home.small.SmallGroupActivity

import dagger.Component

@PerActivity
@Component(dependencies = [(ApplicationComponent::class)], modules = [(SmallGroupModule::class)])
interface SmallGroupComponent {
    fun inject(activity: SmallGroupActivity)
}
