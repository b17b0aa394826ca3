package com.ixnoro.injector.components.home

import com.ixnoro.injector.PerActivity
import com.ixnoro.injector.components.ApplicationComponent
import com.ixnoro.injector.modules.home.SelectNearStoreModule
import com.ixnoro.module.home.SelectNearStoreActivity

import dagger.Component

@PerActivity
@Component(
    dependencies = arrayOf(ApplicationComponent::class),
    modules = arrayOf(SelectNearStoreModule::class)
)
interface SelectNearStoreComponent {
    fun inject(activity: SelectNearStoreActivity)
}
