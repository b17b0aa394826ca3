/*
 * Declares a Dagger component that fills EvaluateActivity's injected members from EvaluateModule
 * and from whatever ApplicationComponent exposes; building it requires an ApplicationComponent
 * instance.
 */
package com.ixnoro.injector.components.home.privateteach

import com.ixnoro.injector.PerActivity
import com.ixnoro.injector.components.ApplicationComponent
import com.ixnoro.injector.modules.home.privateteach.EvaluateModule
import com.ixnoro.module.home.personal.EvaluateActivity

import dagger.Component

@PerActivity
@Component(dependencies = [(ApplicationComponent::class)], modules = [(EvaluateModule::class)])
interface EvaluateComponent {
    fun inject(activity: EvaluateActivity)
}
