/*
 * Fragment-scoped Dagger component that fills SelfFileFragment's injected members from
 * SelfFileModule plus ApplicationComponent's exposed bindings, one @PerFragment instance per
 * component.
 */
package com.ixnoro.injector.components.motion.health

import com.ixnoro.injector.PerFragment
import com.ixnoro.injector.components.ApplicationComponent
import com.ixnoro.injector.modules.motion.health.SelfFileModule
import com.ixnoro.module.mation.healthcheck.fragment.SelfFileFragment

import dagger.Component

@PerFragment
@Component(dependencies = arrayOf(ApplicationComponent::class), modules = arrayOf(SelfFileModule::class))
interface SelfFileComponent {
    fun inject(selfFileFragment: SelfFileFragment)
}
