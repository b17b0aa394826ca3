/*
 * Dagger component that injects AppointmentSuccActivity from AppointmentSuccModule and the
 * bindings ApplicationComponent exposes; building requires an ApplicationComponent instance set on
 * its builder.
 */
package com.ixnoro.injector.components.motion

import com.ixnoro.injector.PerActivity
import com.ixnoro.injector.components.ApplicationComponent
import com.ixnoro.injector.modules.motion.AppointmentSuccModule
import com.ixnoro.module.mation.appointment.AppointmentSuccActivity

import dagger.Component

@PerActivity
@Component(dependencies = [ApplicationComponent::class], modules = [AppointmentSuccModule::class])
interface AppointmentSuccComponent {
    fun inject(activity: AppointmentSuccActivity)
}
