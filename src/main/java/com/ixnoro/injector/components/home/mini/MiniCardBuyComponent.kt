package com.ixnoro.injector.components.home.mini

import com.ixnoro.injector.PerActivity
import com.ixnoro.injector.components.ApplicationComponent
import com.ixnoro.injector.modules.home.mini.MiniCardBuyModule
import com.ixnoro.module.home.mini.MiniCardBuyActivity
import com.ixnoro.module.home.fitness.FitnessBuyActivity
import com.ixnoro.module.home.vme.VMeActivity

import dagger.Component

@PerActivity
@Component(dependencies = [(ApplicationComponent::class)], modules = [(MiniCardBuyModule::class)])
interface MiniCardBuyComponent {
    fun inject(target: MiniCardBuyActivity)
    fun inject(target: FitnessBuyActivity)
    fun inject(target: VMeActivity)
}
