package com.ixnoro.injector.components.home

import com.ixnoro.injector.PerActivity
import com.ixnoro.injector.components.ApplicationComponent
import com.ixnoro.injector.modules.home.SelectStoreModule
import com.ixnoro.module.home.SelectStoreActivity

import dagger.Component

@PerActivity
@Component(
    dependencies = arrayOf(ApplicationComponent::class),
    modules = arrayOf(SelectStoreModule::class)
)
interface SelectStoreComponent {
    fun inject(activity: SelectStoreActivity)
}
