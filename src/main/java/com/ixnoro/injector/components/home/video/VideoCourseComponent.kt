/*
 * Dagger component that injects VideoCourseActivity from VideoCourseModule plus
 * ApplicationComponent's exposed bindings; its builder requires an ApplicationComponent instance.
 */
package com.ixnoro.injector.components.home.video

import com.ixnoro.injector.PerActivity
import com.ixnoro.injector.components.ApplicationComponent
import com.ixnoro.injector.modules.home.video.VideoCourseModule
import com.ixnoro.module.home.video.VideoCourseActivity

import dagger.Component

@PerActivity
@Component(dependencies = [(ApplicationComponent::class)], modules = [(VideoCourseModule::class)])
interface VideoCourseComponent {
    fun inject(activity: VideoCourseActivity)
}
