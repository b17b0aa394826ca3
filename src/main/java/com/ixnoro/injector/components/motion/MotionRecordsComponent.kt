/*
 * Dagger component that fills MotionRecordsActivity's injected members from MotionRecordsModule
 * and ApplicationComponent, with @PerActivity bindings held per component instance.
 */
package com.ixnoro.injector.components.motion

import com.ixnoro.injector.PerActivity
import com.ixnoro.injector.components.ApplicationComponent
import com.ixnoro.injector.modules.motion.MotionRecordsModule
import com.ixnoro.module.mation.records.MotionRecordsActivity

import dagger.Component

@PerActivity
@Component(dependencies = [ApplicationComponent::class], modules = [MotionRecordsModule::class])
interface MotionRecordsComponent {
    fun inject(activity: MotionRecordsActivity)
}
