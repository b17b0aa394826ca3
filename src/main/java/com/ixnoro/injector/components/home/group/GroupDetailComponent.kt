package com.ixnoro.injector.components.home.group

import com.ixnoro.injector.PerActivity
import com.ixnoro.injector.components.ApplicationComponent
import com.ixnoro.injector.modules.home.group.GroupDetailModule
import com.ixnoro.module.home.group.GroupDetailActivity

import dagger.Component

@PerActivity
@Component(dependencies = [(ApplicationComponent::class)], modules = [(GroupDetailModule::class)])
interface GroupDetailComponent {
    fun inject(target: GroupDetailActivity)
}
