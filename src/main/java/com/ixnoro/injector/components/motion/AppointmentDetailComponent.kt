/*
 * Fragment-scoped Dagger component that serves two appointment fragments from
 * AppointmentDetailModule and ApplicationComponent's exposed bindings.
 */
package com.ixnoro.injector.components.motion

import com.ixnoro.injector.PerFragment
import com.ixnoro.injector.components.ApplicationComponent
import com.ixnoro.injector.modules.motion.AppointmentDetailModule
import com.ixnoro.module.mation.appointment.FinshedFragment
import com.ixnoro.module.mation.appointment.UnifinshedFragment

import dagger.Component

@PerFragment
@Component(dependencies = [ApplicationComponent::class], modules = [AppointmentDetailModule::class])
interface AppointmentDetailComponent {
    fun inject(fragment: UnifinshedFragment)
    fun injectFinished(fragment: FinshedFragment)
}
