/*
 * Dagger component that injects MachineAppointmentActivity using MachineApointmentModule plus
 * ApplicationComponent's exposed bindings; building it requires an ApplicationComponent.
 */
package com.ixnoro.injector.components.motion

import com.ixnoro.injector.PerActivity
import com.ixnoro.injector.components.ApplicationComponent
import com.ixnoro.injector.modules.motion.MachineApointmentModule
import com.ixnoro.module.MachineAppointmentActivity

import dagger.Component

@PerActivity
@Component(dependencies = [ApplicationComponent::class], modules = [MachineApointmentModule::class])
interface MachineApointmentComponent {
    fun inject(activity: MachineAppointmentActivity)
}
