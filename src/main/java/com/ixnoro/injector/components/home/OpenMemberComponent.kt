package com.ixnoro.injector.components.home

import com.ixnoro.injector.PerActivity
import com.ixnoro.injector.components.ApplicationComponent
import com.ixnoro.injector.modules.home.OpenMemberModule
import com.ixnoro.module.home.OpenMemberActivity

import dagger.Component

@PerActivity
@Component(dependencies = [(ApplicationComponent::class)], modules = [(OpenMemberModule::class)])
interface OpenMemberComponent {
    fun inject(target: OpenMemberActivity)
}
