/*
 * Dagger component serving two screens from SmartRunModule plus ApplicationComponent's exposed
 * bindings.
 */
package com.ixnoro.injector.components.motion

import com.ixnoro.injector.PerActivity
import com.ixnoro.injector.components.ApplicationComponent
import com.ixnoro.injector.modules.motion.SmartRunModule
import com.ixnoro.module.mation.appointment.SmartRankActivity
import com.ixnoro.module.mation.appointment.SmartRunActivity

import dagger.Component

@PerActivity
@Component(dependencies = [ApplicationComponent::class], modules = [SmartRunModule::class])
interface SmartRunComponent {
    fun inject(activity:SmartRankActivity)
    fun inject(activity:SmartRunActivity)
}
