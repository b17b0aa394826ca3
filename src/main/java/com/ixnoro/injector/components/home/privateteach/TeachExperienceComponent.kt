/*
 * Dagger component that fills TeachExperienceActivity's injected members from
 * TeachExperienceModule and ApplicationComponent; only bindings ApplicationComponent declares are
 * reachable from that dependency.
 */
package com.ixnoro.injector.components.home.privateteach

import com.ixnoro.injector.PerActivity
import com.ixnoro.injector.components.ApplicationComponent
import com.ixnoro.injector.modules.home.privateteach.TeachExperienceModule
import com.ixnoro.module.home.personal.TeachExperienceActivity

import dagger.Component

@PerActivity
@Component(dependencies = [(ApplicationComponent::class)], modules = [(TeachExperienceModule::class)])
interface TeachExperienceComponent {
    fun inject(activity: TeachExperienceActivity)
}
