/*
 * Dagger component that injects TeachBuyActivity using TeachBuyModule and the bindings
 * ApplicationComponent exposes, scoping @PerActivity bindings to this component instance.
 */
package com.ixnoro.injector.components.home.privateteach

import com.ixnoro.injector.PerActivity
import com.ixnoro.injector.components.ApplicationComponent
import com.ixnoro.injector.modules.home.privateteach.TeachBuyModule
import com.ixnoro.module.home.personal.TeachBuyActivity

import dagger.Component

@PerActivity
@Component(dependencies = [(ApplicationComponent::class)], modules = [(TeachBuyModule::class)])
interface TeachBuyComponent {
    fun inject(activity: TeachBuyActivity)
}
