/*
 * Activity-scoped Dagger component that fills the @Inject members of FaceActivity and
 * SingleFaceActivity, using FaceModule bindings and those ApplicationComponent exposes.
 */
package com.ixnoro.injector.components.user

import com.ixnoro.injector.PerActivity
import com.ixnoro.injector.components.ApplicationComponent
import com.ixnoro.injector.modules.user.FaceModule
import com.ixnoro.module.user.info.FaceActivity
import com.ixnoro.module.user.info.SingleFaceActivity

import dagger.Component

@PerActivity
@Component(
    dependencies = arrayOf(ApplicationComponent::class),
    modules = arrayOf(FaceModule::class)
)
interface FaceComponent {
    fun inject(activity: FaceActivity)
    fun inject(activity: SingleFaceActivity)
}
