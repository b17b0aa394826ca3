package com.ixnoro.injector.components.home.fitness

import com.ixnoro.injector.PerActivity
import com.ixnoro.injector.components.ApplicationComponent
import com.ixnoro.injector.modules.home.fitness.MyFitnessOrderModule
import com.ixnoro.module.home.fitness.MyFitnessOrderActivity

import dagger.Component

@PerActivity
@Component(dependencies = [(ApplicationComponent::class)], modules = [(MyFitnessOrderModule::class)])
interface MyFitnessOrderComponent {
    fun inject(target: MyFitnessOrderActivity)
}
