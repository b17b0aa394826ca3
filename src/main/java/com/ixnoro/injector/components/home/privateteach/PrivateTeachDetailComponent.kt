/*
 * Dagger component that injects PrivateTeachDetailActivity from PrivateTeachDetailModule plus
 * ApplicationComponent's exposed bindings; its builder needs the ApplicationComponent instance set
 * before building.
 */
package com.ixnoro.injector.components.home.privateteach

import com.ixnoro.injector.PerActivity
import com.ixnoro.injector.components.ApplicationComponent
import com.ixnoro.injector.modules.home.privateteach.PrivateTeachDetailModule
import com.ixnoro.module.home.personal.PrivateTeachDetailActivity

import dagger.Component

@PerActivity
@Component(dependencies = [(ApplicationComponent::class)], modules = [(PrivateTeachDetailModule::class)])
interface PrivateTeachDetailComponent {
    fun inject(activity: PrivateTeachDetailActivity)
}
