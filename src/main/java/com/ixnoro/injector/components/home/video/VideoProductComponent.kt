/*
 * Dagger component that injects VideoProductActivity using VideoProductModule and
 * ApplicationComponent, scoping @PerActivity bindings to one instance per component instance.
 */
package com.ixnoro.injector.components.home.video

import com.ixnoro.injector.PerActivity
import com.ixnoro.injector.components.ApplicationComponent
import com.ixnoro.injector.modules.home.video.VideoProductModule
import com.ixnoro.module.home.video.VideoProductActivity

import dagger.Component

@PerActivity
@Component(dependencies = [(ApplicationComponent::class)], modules = [(VideoProductModule::class)])
interface VideoProductComponent {
    fun inject(activity: VideoProductActivity)
}
