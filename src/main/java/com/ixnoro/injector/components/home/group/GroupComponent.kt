package com.ixnoro.injector.components.home.group

import com.ixnoro.injector.PerFragment
import com.ixnoro.injector.components.ApplicationComponent
import com.ixnoro.injector.modules.home.group.GroupModule
import com.ixnoro.module.home.group.GroupFragment

import dagger.Component

@PerFragment
@Component(dependencies = [(ApplicationComponent::class)], modules = [(GroupModule::class)])
interface GroupComponent {
    fun inject(target: GroupFragment)
}
