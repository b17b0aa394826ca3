/*
 * Fragment-scoped Dagger component that injects BodyPartFragment from BodyPartModule and the
 * bindings ApplicationComponent exposes; building it requires an ApplicationComponent instance.
 */
package com.ixnoro.injector.components.motion.health

import com.ixnoro.injector.PerFragment
import com.ixnoro.injector.components.ApplicationComponent
import com.ixnoro.injector.modules.motion.health.BodyPartModule
import com.ixnoro.module.mation.healthcheck.fragment.BodyPartFragment

import dagger.Component

@PerFragment
@Component(dependencies = arrayOf(ApplicationComponent::class), modules = arrayOf(BodyPartModule::class))
interface BodyPartComponent {
    fun inject(bodyPartFragment:BodyPartFragment)
}
