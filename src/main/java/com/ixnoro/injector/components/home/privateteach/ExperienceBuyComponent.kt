/*
 * Dagger component for ExperienceBuyActivity that combines ExperienceBuyModule bindings with those
 * ApplicationComponent exposes, and keeps @PerActivity-scoped bindings to one instance per
 * component instance.
 */
package com.ixnoro.injector.components.home.privateteach

import com.ixnoro.injector.PerActivity
import com.ixnoro.injector.components.ApplicationComponent
import com.ixnoro.injector.modules.home.privateteach.ExperienceBuyModule
import com.ixnoro.module.home.personal.ExperienceBuyActivity

import dagger.Component

@PerActivity
@Component(dependencies = [(ApplicationComponent::class)], modules = [(ExperienceBuyModule::class)])
interface ExperienceBuyComponent {
    fun inject(activity: ExperienceBuyActivity)
}
