/*
 * A second activity-scoped component that reuses FaceModule to inject MyFaceActivity and
 * MySingleFaceActivity, alongside ApplicationComponent's exposed bindings.
 */
package com.ixnoro.injector.components.user

import com.ixnoro.injector.PerActivity
import com.ixnoro.injector.components.ApplicationComponent
import com.ixnoro.injector.modules.user.FaceModule
import com.ixnoro.module.my.MyFaceActivity
import com.ixnoro.module.my.MySingleFaceActivity

import dagger.Component

@PerActivity
@Component(
    dependencies = arrayOf(ApplicationComponent::class),
    modules = arrayOf(FaceModule::class)
)
interface MyFaceComponent {

    fun inject(activity: MySingleFaceActivity)
    fun inject(activity: MyFaceActivity)
}
