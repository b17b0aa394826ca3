/*
 * Dagger component that injects HistoryRecordsActivity using HistoryRecordsModule and
 * ApplicationComponent; only bindings ApplicationComponent declares are reachable, and
 * @PerActivity ones live per component.
 */
package com.ixnoro.injector.components.motion.health

import com.ixnoro.injector.PerActivity
import com.ixnoro.injector.components.ApplicationComponent
import com.ixnoro.injector.modules.motion.health.HistoryRecordsModule
import com.ixnoro.module.mation.healthcheck.HistoryRecordsActivity

import dagger.Component

@PerActivity
@Component(dependencies = arrayOf(ApplicationComponent::class), modules = arrayOf(HistoryRecordsModule::class))
interface HistoryRecordsComponenet {
    fun inject(historyRecordsActivity: HistoryRecordsActivity)
}
