/*
 * Dagger component for MineFragment that combines MineModule with ApplicationComponent. Its
 * @PerFragment bindings live as long as the component instance that creates them.
 */
package com.ixnoro.injector.components.my

import com.ixnoro.injector.PerFragment
import com.ixnoro.injector.components.ApplicationComponent
import com.ixnoro.injector.modules.my.MineModule
import com.ixnoro.module.my.MineFragment

import dagger.Component

@PerFragment
@Component(
    dependencies = arrayOf(ApplicationComponent::class),
    modules = arrayOf(MineModule::class)
)
interface MineComponent {
    fun inject(fragment: MineFragment)
}
