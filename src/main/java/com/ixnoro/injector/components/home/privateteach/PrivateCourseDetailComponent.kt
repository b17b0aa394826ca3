/*
 * Dagger component that injects PrivateCourseDetailActivity using PrivateCourseDetailModule and
 * the bindings ApplicationComponent exposes; building it fails unless an ApplicationComponent
 * instance is supplied.
 */
package com.ixnoro.injector.components.home.privateteach

import com.ixnoro.injector.PerActivity
import com.ixnoro.injector.components.ApplicationComponent
import com.ixnoro.injector.modules.home.privateteach.PrivateCourseDetailModule
import com.ixnoro.module.home.personal.PrivateCourseDetailActivity

import dagger.Component

@PerActivity
@Component(dependencies = [(ApplicationComponent::class)], modules = [(PrivateCourseDetailModule::class)])
interface PrivateCourseDetailComponent {
    fun inject(activity: PrivateCourseDetailActivity)
}
