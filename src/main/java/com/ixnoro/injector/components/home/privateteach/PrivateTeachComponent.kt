/*
 * Dagger component that fills PrivateTeachActivity's injected members from PrivateTeachModule and
 * ApplicationComponent; @PerActivity bindings live as long as the component instance built for it.
 */
package com.ixnoro.injector.components.home.privateteach

import com.ixnoro.injector.PerActivity
import com.ixnoro.injector.components.ApplicationComponent
import com.ixnoro.injector.modules.home.privateteach.PrivateTeachModule
import com.ixnoro.module.home.personal.PrivateTeachActivity

import dagger.Component

@PerActivity
@Component(dependencies = [(ApplicationComponent::class)], modules = [(PrivateTeachModule::class)])
interface PrivateTeachComponent {
    fun inject(activity: PrivateTeachActivity)
}
