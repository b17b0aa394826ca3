package com.ixnoro.injector.components.home.mini

import com.ixnoro.injector.PerActivity
import com.ixnoro.injector.components.ApplicationComponent
import com.ixnoro.injector.modules.home.mini.MiniDetailModule
import com.ixnoro.module.home.mini.MiniDetailActivity

import dagger.Component

@PerActivity
@Component(dependencies = [(ApplicationComponent::class)], modules = [(MiniDetailModule::class)])
interface MiniDetailComponent {
    fun inject(target: MiniDetailActivity)
}
