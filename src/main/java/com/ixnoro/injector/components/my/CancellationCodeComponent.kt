package com.ixnoro.injector.components.my

import com.ixnoro.injector.PerActivity
import com.ixnoro.injector.components.ApplicationComponent
import com.ixnoro.injector.modules.my.CancellationCodeModule
import com.ixnoro.module.my.setting.CancellationCodeActivity

import dagger.Component

@PerActivity
@Component(
    dependencies = arrayOf(ApplicationComponent::class),
    modules = arrayOf(CancellationCodeModule::class)
)
interface CancellationCodeComponent {
    fun inject(activity: CancellationCodeActivity)
}
